// Stand-in for XMCFlasher.jar, the XMC flasher program of the xmcflasher tool (not on this machine): records
// that it was started, with its arguments, in $TOOLBOX_STANDIN_LOG (default /tmp/toolbox-standin.log).
// Built into bundles/com.zalrilio.tb.legacy.xmcflasher/application/XMCFlasher.jar by that bundle's pom, like:
//   javac --release 8 -d /tmp/xmc XMCFlasher.java && jar --create --file ../../../bundles/com.zalrilio.tb.legacy.xmcflasher/application/XMCFlasher.jar --main-class XMCFlasher -C /tmp/xmc .
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;

public class XMCFlasher {
    public static void main(String[] args) throws IOException {
        String log = System.getenv().getOrDefault("TOOLBOX_STANDIN_LOG", "/tmp/toolbox-standin.log");
        try (FileWriter w = new FileWriter(log, true)) {
            w.write(LocalDateTime.now() + " started XMCFlasher.jar in " + System.getProperty("user.dir")
                    + " with " + String.join(" ", args) + "\n");
        }
    }
}
