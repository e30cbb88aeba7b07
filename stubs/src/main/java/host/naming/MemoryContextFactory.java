/*
 * Stand-in for the host's JNDI naming service provider: an InitialContextFactory that hands out
 * contexts over one in-memory name space shared by the whole JVM. Chosen by jndi.properties.
 */
package host.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

public class MemoryContextFactory implements InitialContextFactory {
  public Context getInitialContext(Hashtable environment) {
    return new MemoryContext(environment);
  }
}
