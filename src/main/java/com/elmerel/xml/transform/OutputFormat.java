package com.elmerel.xml.transform;

/**
 * The output method of a transformation.
 */
public class OutputFormat {

	public static final int HTML = 1;
	public static final int XML = 2;
	public static final int TEXT = 3;

	/**
	 * @param method the XSLT output method: "html", "xml" or "text"
	 */
	public OutputFormat(String method) {
		if ("html".equals(method)) {
			_outputType = HTML;
		} else if ("xml".equals(method)) {
			_outputType = XML;
		} else if ("text".equals(method)) {
			_outputType = TEXT;
		}
	}

	/**
	 * @return 1 for html, 2 for xml, 3 for text, 0 for any other method
	 */
	public int getOutputType() {
		return _outputType;
	}

	private int _outputType = 0;
}
