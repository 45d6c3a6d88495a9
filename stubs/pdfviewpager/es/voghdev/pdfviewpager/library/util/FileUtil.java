/*
 * Local stand-in for PdfViewPager (es.voghdev.pdfviewpager:library), which no reachable registry
 * serves. It is not the library; it holds only the members this app uses.
 */
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /** The part after the last '/': "https://h/docs/a.pdf" gives "a.pdf". */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
