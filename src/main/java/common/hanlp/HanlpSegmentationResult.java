package common.hanlp;

/**
 * A sentence and its segmentation as space-separated "word/tag" tokens.
 */
public class HanlpSegmentationResult {

	private final String sourceStr;

	private final String segmentStr;

	public HanlpSegmentationResult(String sourceStr, String segmentStr) {
		this.sourceStr = sourceStr;
		this.segmentStr = segmentStr;
	}

	public String getSourceStr() {
		return sourceStr;
	}

	public String getSegmentStr() {
		return segmentStr;
	}
}
