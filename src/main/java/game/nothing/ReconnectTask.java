package game.nothing;

public final class ReconnectTask implements Runnable
{
  private ConnectTask owner;

  ReconnectTask(ConnectTask owner)
  {
    this.owner = owner;
  }

  /**
   * Waits 20 seconds; an interrupt ends the wait early. If the connection is still marked closed,
   * it drops the socket, resets the flags and restarts the listener's owner, ignoring errors from
   * closing the socket.
   */
  public final void run()
  {
    try
    {
      Thread.sleep(20000L);
    }
    catch (InterruptedException e)
    {
    }
    if (owner.owner.closed)
    {
      try
      {
        NetworkClient.getSocket(owner.owner)
            .close();
      }
      catch (Exception e)
      {
      }
      NetworkClient.ready = true;
      owner.owner.closed = false;
      owner.owner.connected = false;
      owner.owner.listener.owner.restart();
    }
  }
}
