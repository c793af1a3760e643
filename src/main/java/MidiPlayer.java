/*
 * Wraps a single MIDI player built from the bundled /bj.mid resource. The constructor creates it,
 * startLoop plays it on repeat, stopPlayer halts it only while it is started, and closePlayer
 * releases it.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MidiPlayer {
	Tarot tarot;
	Player player;
	DataInputStream midiStream;
	boolean playing = false;

	public MidiPlayer(Tarot tarot) {
		this.tarot = tarot;
		DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/bj.mid"));
		try {
			player = Manager.createPlayer(stream, "audio/midi");
		} catch (MediaException e) {
			System.out.println("加载声音文件失败");
			e.printStackTrace();
		} catch (IOException e) {
		}
	}
	
	public void closePlayer() {
		try {
		player.close();
		}catch(Exception e){
			System.out.println("close all of player  error");
		}
	}

	public void startLoop() {
		try
		{
			// A loop count of -1 makes the player repeat indefinitely until it is stopped.
			player.setLoopCount(-1);
			player.start();
		}
		catch (Exception e) {
			
		}
	}
	
	public void stopPlayer(){
		try{
			if(null !=  player &&  player.getState() == Player.STARTED){
				player.stop();
			}
		}
		catch(Exception e) {
			System.out.println("stop all of player  error");
		}
	}
}
