/*
 * Counts text, PDF and office file extensions as the document category of SizeCalculator.
 */
package com.obralix.filemanager.activities.main.document;

import android.content.Context;

import com.obralix.filemanager.activities.main.SizeCalculator;

public class DocumentCalculator extends SizeCalculator {

    public DocumentCalculator(Context context) {
        super(context, "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx");
    }
}
