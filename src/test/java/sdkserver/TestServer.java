package sdkserver;

/** Starts the server stand-in once per class loader and points the SDK's URLs at it. */
public final class TestServer {
    private static SdkServer server;

    private TestServer() {
    }

    public static synchronized SdkServer get() {
        if (server == null) {
            server = SdkServer.start(0);
            System.setProperty("wf.sdk.server", server.baseUrl());
        }
        return server;
    }
}
