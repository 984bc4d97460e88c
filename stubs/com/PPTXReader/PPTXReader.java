/* Stand-in for the closed reader plug-ins that ReaderEngine loads by name (no registry serves them): a plain renderer that shows what it reads of the file in the root view, written from ReaderEngine.ReaderPlugin. */
package com.PPTXReader;

import com.tencent.mttreader.BaseReader;

public class PPTXReader extends BaseReader {
}
