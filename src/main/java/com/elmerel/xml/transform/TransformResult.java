package com.elmerel.xml.transform;

/**
 * The output of a transformation and the output method it was written with.
 */
public class TransformResult {

	public TransformResult(String result, OutputFormat outputFormat) {
		_result = result;
		_outputFormat = outputFormat;
	}

	public String getResult() {
		return _result;
	}

	public OutputFormat getOutputFormat() {
		return _outputFormat;
	}

	private String _result = null;
	private OutputFormat _outputFormat = null;
}
