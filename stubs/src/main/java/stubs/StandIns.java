/*
 * Starts every stand-in on this machine, each on its own port, and keeps them running. Each stand-in is a plain
 * replacement for a server that can't be had here; see the README. The first argument, when given, is the first
 * port (default 8181); the stand-ins take it and the ones after it in the order below.
 */
package stubs;

public class StandIns {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8181;
        System.out.println("ITMS management service stand-in on port " + ItmsStandIn.start(port).getAddress().getPort());
        NaseSessionService.start(port + 1);
        RepositoryUpload.start(port + 2);
        SignInService.start(port + 3);
        TenantManagementService.start(port + 4);
        SecretsStore.start(port + 5);
        System.out.println("Stand-ins started from port " + port);
    }
}
