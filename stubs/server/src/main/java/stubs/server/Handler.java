// Stand-in for the app's HTTP backends: what answers the requests of one original host.
package stubs.server;

import java.io.IOException;

public interface Handler {
    /** The answer, or null when the path is not this handler's. */
    Reply handle(Request request) throws IOException;
}
