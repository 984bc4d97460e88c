/*
 * Checks FileTypes' classification: each listed extension, in lower or upper case, must be claimed
 * by exactly one of the five family checks, an unknown extension is unsupported, and null or empty
 * input gives false rather than an exception.
 */
package com.selravel.office.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileTypesTest {

    @Test
    public void eachSupportedExtensionBelongsToExactlyOneReaderWhateverItsCase() {
        String[] extensions = {"doc", "DOCX", "rtf", "wps", "xls", "XLSX", "csv", "et", "ppt", "pptx", "dps",
                "pdf", "PDF", "txt", "LOG", "java", "htm"};
        for (String extension : extensions) {
            // Adds one per family that claims the extension, so 0 would mean it is unsupported and
            // 2 or more that two families overlap.
            int families = (FileTypes.isDocument(extension) ? 1 : 0) + (FileTypes.isSpreadsheet(extension) ? 1 : 0)
                    + (FileTypes.isPresentation(extension) ? 1 : 0) + (FileTypes.isPdf(extension) ? 1 : 0)
                    + (FileTypes.isText(extension) ? 1 : 0);
            assertEquals(extension, 1, families);
        }
        assertFalse(FileTypes.isSupported("exe"));
        assertFalse(FileTypes.isPdf(null));
        assertFalse(FileTypes.isPdf(""));
    }
}
