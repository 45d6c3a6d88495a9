// Replacement server endpoints of the login and household flow (SplashScreen, Myfare_startup_webview, MyfareStartup,
// changeFamily, tool.FnAuthorizationToken, tool.FnDeleteToken, tool.userinfoThread) and the QR image of
// chart.googleapis.com (ActivityReservationQR).
public class LoginApi {
    static void register(Server s) {
    }
}
