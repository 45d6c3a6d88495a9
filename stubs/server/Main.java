// Starts the replacement server (see Server.java's header): one register line per area file <Area>Api.java.
public class Main {
    public static void main(String[] args) throws Exception {
        Server s = new Server(args.length > 0 ? args[0] : "127.0.0.1");
        FilesApi.register(s);
        LoginApi.register(s);
        RepairApi.register(s);
        ChatApi.register(s);
        VisitorApi.register(s);
        CommunityApi.register(s);
        ProfileApi.register(s);
        WorkApi.register(s);
        HomeApi.register(s);
        RescueApi.register(s);
        s.start();
    }
}
