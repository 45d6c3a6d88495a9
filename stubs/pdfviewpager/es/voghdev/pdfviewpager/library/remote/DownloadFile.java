/*
 * Local stand-in for PdfViewPager (es.voghdev.pdfviewpager:library), which no reachable registry
 * serves. It is not the library; it holds only the members this app uses.
 * The callbacks of a PDF download, delivered on the main thread.
 */
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
