package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * A single Player and stream are held statically. Each new instance overwrites them, so release()
 * acts only on the most recently created sound.
 */
public final class SoundPlayer 
{
  private static String resourcePath;
  private static InputStream resourceStream;
  private static Player player;  
	  
  public SoundPlayer(int fxId) 
  {
	resourcePath = "";
	
 	// Retrieve the correct path of the resource file 
	switch (fxId)
	{
	  case 0: 
		 resourcePath = "/resources/splash.mid";
		 break;

	  case 1: 
		 resourcePath = "/resources/playerFire.wav";
		 break;

      case 2:
		 resourcePath = "/resources/npcFire.wav";
		 break;

	  case 3: 
		 resourcePath = "/resources/game.mid";
		 break;
    }
 
    try 
    {
      // The previous sound, which its caller has released, is closed before it is replaced.
      if (player != null)
        player.close();
      resourceStream = getClass().getResourceAsStream(resourcePath);

	  // Use the appropriate mime type for each supported format
      if (fxId == 0 || fxId == 3) 
      {
        player = Manager.createPlayer(resourceStream, "audio/midi");
        // Music loops without end (-1). Effects below play once.
        player.setLoopCount(-1);		
      }
      else
      {
  		// "audio/x-wav" is tried first. If the device rejects that type, "audio/wav" is tried
  		// next.
  		try 
		{
          player = Manager.createPlayer(resourceStream, "audio/x-wav");
        } 
        catch (Exception e) 
        {
          player = Manager.createPlayer(resourceStream, "audio/wav");
  	    }

        player.setLoopCount(1);		
      }

      // The player must be realized before getControl, because MMAPI controls cannot be fetched
      // from an unrealized player.
      player.realize();

	  // Get the volume control for the player and set the volume
      final VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
      if (vc != null)
        vc.setLevel(50);      
      player.prefetch();

      // Play the sound
      player.start();
      
    } 
    catch (Exception e) 
    {
      // Failures are only printed, and the constructor still returns normally.
      System.out.println("Error: " + e);
    }
  }

  /**
   * Callers check their own SoundPlayer reference for null before calling this.
   */
  public static void release()
  {
	try 
	{
      player.stop();
	  // Only here is the player also deallocated and closed. On other platforms it is just
	  // stopped.
	  if (GameState.platform == "MOT")
	  {
        player.deallocate();
        player.close();		
	  }
    } 
	catch (Exception e) 
	{
      e.printStackTrace();
    }	 
  }
}
