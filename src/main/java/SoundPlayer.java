/*
 * Plays one AMR audio resource at a time through a single Player created on demand. load()
 * installs a fresh end-of-media listener, stops or closes the previous player, then prepares a new
 * one; startAsync() starts playback on a new thread only when canvas.settings[0] is 1. The
 * listener reports finished sounds back to the canvas through onSoundEnd. load, close and the
 * playback thread all synchronize on this object.
 */
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
	
	private boolean looping;
	private String resourcePath;
	private FunChessCanvas canvas;
	private int id;
	private int currentId;
	private Player player;
	private VolumeControl volumeControl;
	private int volume;
	private String lastEvent = "";
	public PlayerListener listener;
	
	public SoundPlayer(FunChessCanvas canvas) {
		this.volume = 100;
		this.looping = false;
		this.canvas = canvas;
		this.currentId = -1;
	}

	public final synchronized void load(String resourcePath, int id) {
		try {
			this.listener = new PlayerListener() {
				public final void playerUpdate(final Player player, final String s, final Object o) {
					SoundPlayer.this.lastEvent = s;
					if (player != null && SoundPlayer.this.lastEvent == PlayerListener.END_OF_MEDIA) {
						// onSoundEnd fires for a looping sound that is still the last one started,
						// and separately for id 0 whether looping or not.
						if (SoundPlayer.this.looping && SoundPlayer.this.currentId == SoundPlayer.this.id) {
							SoundPlayer.this.canvas.onSoundEnd();
						}
						if (SoundPlayer.this.id == 0) {
							SoundPlayer.this.canvas.onSoundEnd();
						}
					}
				}
			};
			// currentId is set only when playback starts, so reloading the id last played keeps
			// the existing player after stopping it; any other id discards it.
			if (id == this.currentId) {
				this.stopIfStarted();
			} else {
				this.close();
			}
			this.resourcePath = resourcePath;
			this.id = id;
			// load always clears looping, so loop() must follow load for the canvas to hear about
			// the end.
			this.looping = false;
			// When the player was kept for the same id it is not rebuilt, so a different
			// resourcePath is ignored.
			if (this.player == null) {
				this.player = Manager.createPlayer(this.getClass().getResourceAsStream(this.resourcePath), "audio/amr");
				this.player.realize();
				this.player.addPlayerListener(this.listener);
				this.volumeControl = (VolumeControl)((Controllable)this.player).getControl("VolumeControl");
				this.volumeControl.setLevel(this.volume);
			}
		}
		catch (Exception ex) {		
		}
	}
	
	private void stopIfStarted() {
		if (this.player != null) {
			try {
				if (this.player.getState() == Player.STARTED) {
					this.player.stop();
				}
			}
			catch (MediaException ex) {
			}
		}
	}
	
	public final synchronized void close() {
		if (this.player != null) {
			this.looping = false;
			this.player.close();
			this.player = null;
		}
	}
	
	public final void startAsync() {
		final Thread thread = new Thread(new Runnable() {
			public final void run() {
				synchronized (SoundPlayer.this) {
					try {
						// With sound off nothing plays and currentId keeps its old value.
						if (SoundPlayer.this.canvas.settings[0] == 1) {
							SoundPlayer.this.currentId = SoundPlayer.this.id;
							if (SoundPlayer.this.player == null) {
								SoundPlayer.this.player = Manager.createPlayer(this.getClass().getResourceAsStream(SoundPlayer.this.resourcePath), "audio/amr");
								SoundPlayer.this.player.realize();
								SoundPlayer.this.player.addPlayerListener(SoundPlayer.this.listener);
								SoundPlayer.this.volumeControl = (VolumeControl)((Controllable)SoundPlayer.this.player).getControl("VolumeControl");
								SoundPlayer.this.volumeControl.setLevel(SoundPlayer.this.volume);
							}
							// A closed player is not started.
							if (SoundPlayer.this.player.getState() != Player.CLOSED) {
								SoundPlayer.this.player.start();
							}
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Setting looping first lets the listener call onSoundEnd when this sound ends.
	 */
	public final void loop() {
		this.looping = true;
		this.startAsync();
	}

}
