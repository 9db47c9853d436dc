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
		int n2 = -1;
		while(++n2 < ascii.length)
		{
			BitmapFont.glyphs[n2] = GameState.cropImage(BitmapFont.fontSheet, spotX, spotY, tileW, tileH);
			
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
	public final static void setCharSpacing(int stringSpacing)
	{
		BitmapFont.charSpacing = stringSpacing;
	}

	//escribe la string 'msg' en la screen en x e y
	public final static void drawText(String msg, int x, int y, Graphics g)
	{
		//obtiene el valor del caracter de la string
		byte[] theString = msg.getBytes();
		int n = 0;
		
		//por cada caracter en la string
		for(int n2 = -1; ++n2 < theString.length; x += BitmapFont.charSpacing)
		{
			//obtiene el valor ASCII del caracter
			n = (0 | theString[n2]) & 255;
			
			//los numeros y signos de puntuacion estan a -32 de su valor en ascii
			//las letras mayusculas justo arriba
			if(n <= 63)
			{
				n -= 32;
			}
			else
			{
				n -= 33;
			}
			
			//dibuja el caracter correspondiente en pantalla
			g.drawImage(BitmapFont.glyphs[n], x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
