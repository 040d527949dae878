/*
 * Runs one playback session: it takes the synthesis and player runnables from the given
 * TTSCommonPlayer and starts each on a thread of its own, then waits only for the player. When the
 * player thread ends or the wait is interrupted, synthesis is cancelled so that it stops feeding
 * audio.
 */
package unnamed;

import com.sinovoice.hcicloudsdk.common.utils.CloudLog;
import com.sinovoice.hcicloudsdk.player.CommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;

public final class PlayThread extends Thread {
	private final String tag = this.getClass().getSimpleName();
	private TTSCommonPlayer player = null;

	public PlayThread(TTSCommonPlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		CloudLog.i(this.tag, "play thread start");
		SynthThread st = this.player.b();
		CommonPlayer cp = this.player.c();
		// If either part is null, nothing is started.
		if ((st != null) && (cp != null)) {
			Thread playerT = new Thread(cp);
			Thread synthT = new Thread(st);
			synthT.start();
			playerT.start();
			try {
				playerT.join();
			} catch (InterruptedException e) {
				CloudLog.i(this.tag, "join play thread exception:"
						+ e.toString());
				e.printStackTrace();
			}
			st.cancel();
			CloudLog.i(this.tag, "play thread stop");
		}
		return;
	}
}
