/*
 * Callbacks reporting video playback start, buffering, a stop with an external error code, and the
 * first rendered frame.
 */
package brabenia.play;

public interface BRABENIA_FensterVideoStateListener {

	void onPlay();
	void onBuffer();

	boolean onStopWithExternalError(int reason);

	void onFirstVideoFrameRendered();
}
