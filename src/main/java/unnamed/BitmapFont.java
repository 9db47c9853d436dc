package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//clase para escribir en pantalla el texto y los numeros de los marcadores (no es compatible con ciertos caracteres)
public final class BitmapFont
{
	public static Image fontSheet;
	public static Image[] glyphs = new Image[128];
	public static int glyphWidth = 0;
	public static int charSpacing = 0;
	
	//recorta de la hoja de fuente una imagen por cada caracter de 'sheetLetters' y las guarda en el vector de 128 imagenes
	public final static void loadFont(String sheetLetters, Image fontSheetImg, int tileW, int tileH)
	{
		BitmapFont.fontSheet = fontSheetImg;
		BitmapFont.glyphWidth = tileW;
		BitmapFont.charSpacing = BitmapFont.glyphWidth;
		byte[] ascii = sheetLetters.getBytes();
		int tilesPerRow = fontSheetImg.getWidth() / tileW;
		int tileCol = 0;
		int spotX = 0;
		int spotY = 0;
		
		//crea las imagenes
		int i = -1;
		while(++i < ascii.length)
		{
			BitmapFont.glyphs[i] = GameState.cropImage(BitmapFont.fontSheet, spotX, spotY, tileW, tileH);
			
			if(++tileCol >= tilesPerRow)
			{
				spotX = 0;
				spotY += tileH;
				tileCol = 0;
				continue;
			}
			spotX += tileW;
		}
	}
	
	//settea la cantidad de pixeles que hay entre el inicio de las letras
	public final static void setCharSpacing(int spacing)
	{
		BitmapFont.charSpacing = spacing;
	}

	//escribe la string 'msg' en la screen en x e y
	public final static void drawText(String msg, int x, int y, Graphics g)
	{
		//obtiene el valor del caracter de la string
		byte[] bytes = msg.getBytes();
		int code = 0;
		
		//por cada caracter en la string
		for(int i = -1; ++i < bytes.length; x += BitmapFont.charSpacing)
		{
			//obtiene el valor ASCII del caracter
			code = bytes[i] & 255;
			
			//los numeros y signos de puntuacion estan a -32 de su valor en ascii
			//las letras mayusculas justo arriba
			if(code <= 63)
			{
				code -= 32;
			}
			else
			{
				code -= 33;
			}
			
			//dibuja el caracter correspondiente en pantalla
			g.drawImage(BitmapFont.glyphs[code], x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
