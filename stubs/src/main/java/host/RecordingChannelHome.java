/*
 * Stand-in for the home of a channel application: hands out its one RecordingChannel, so what
 * the channel was told can be read from the home that was bound.
 */
package host;

import com.ibm.wsgw.beans.Channel;
import com.ibm.wsgw.beans.ChannelHome;

public class RecordingChannelHome implements ChannelHome {
  public final RecordingChannel channel = new RecordingChannel();

  public Channel create() {
    return channel;
  }
}
