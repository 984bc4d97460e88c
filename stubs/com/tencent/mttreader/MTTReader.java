/* Stand-in for the closed reader plug-ins that ReaderEngine loads by name (no registry serves them): a plain renderer that shows what it reads of the file in the root view, written from ReaderEngine.ReaderPlugin. */
package com.tencent.mttreader;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** The text reader: shows the text itself. */
public class MTTReader extends BaseReader {
    @Override
    protected String render(File file, String extension, byte[] content) {
        return new String(content, StandardCharsets.UTF_8);
    }
}
