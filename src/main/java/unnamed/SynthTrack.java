/*
 * Maps a range of source text, given as character offsets, to the byte position in the synthesized
 * audio where that range starts, and finds the track that covers a given audio position.
 */
package unnamed;

import com.sinovoice.hcicloudsdk.common.utils.CloudLog;

import java.util.ArrayList;

public final class SynthTrack {
	private static final String tag = SynthTrack.class.getSimpleName();
	private int start = 0;
	private int textStart = 0;
	private int textEnd = 0;

	SynthTrack() {
	}

	// binary search for the track whose start covers the given write position; -1 gives the last
	// track, and a position before the first track gives null
	public static SynthTrack findTrack(ArrayList<SynthTrack> trackList,
			int writeTotal) {
		// The tracks must be sorted by start. Example with starts 0, 1000 and 3000: position 1500
		// settles on 1000 at once, 3500 moves right to the last track, and 3000 stays on 1000
		// because the next start must be strictly exceeded. A null or empty list returns null.
		SynthTrack mid = null;
		if (trackList == null) {
			CloudLog.i(tag, "trackList : " + trackList);
		} else {
			int size = trackList.size();
			if (size != 0) {
				int low = 0;
				int high = size;
				int i = high / 2;
				while (true) {
					mid = trackList.get(i);
					SynthTrack next = null;
					if (i + 1 < size)
						next = trackList.get(i + 1);
					else {
						// A sentinel with start -1 stands for the end of the list, so the search
						// stops at the last track.
						next = new SynthTrack();
						next.start = -1;
					}
					int move = 0;
					int trackStart = mid.start;
					if (writeTotal != -1) {
						if (trackStart == -1) {
							move = 1;
						} else if (writeTotal < trackStart) {
							move = 1;
						}
					}
					if (move != 0) {
						if (i == 0) { // before the first track: none covers it
							mid = null;
							break;
						}
						high = i;
						i = (low + i) / 2;
						continue;
					}
					move = 0;
					trackStart = next.start;
					if ((trackStart != -1)
							&& ((writeTotal == -1) || (writeTotal > trackStart))) {
						move = 1;
					}
					if (move == 0)
						break;
					low = i;
					i = (low + high) / 2;
				}
			} else {
				CloudLog.i(tag, "trackList.size() : " + size);
			}
		}
		return mid;

	}

	public final int getTextStart() {
		return this.textStart;
	}

	public final void setStart(int start) {
		this.start = start;
	}

	/**
	 * Compares all three positions; a null argument never counts as the same.
	 */
	public final boolean sameAs(SynthTrack st) {
		boolean same = false;
		if (st != null) {
			if ((st.start == this.start) && (st.textStart == this.textStart)
					&& (st.textEnd == this.textEnd)) {
				same = true;
			}
		}
		return same;
	}

	public final int getTextEnd() {
		return this.textEnd;
	}

	public final void setTextStart(int textStart) {
		this.textStart = textStart;
	}

	public final void setTextEnd(int textEnd) {
		this.textEnd = textEnd;
	}
}
