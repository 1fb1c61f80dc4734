package games.com.felixcao.super7;

/**
 * Holds the permission name for receiving data messages.
 */
public final class Manifest {
  public static final class permission {
    /**
     * This app has permission to register and receive data message.
     */
    public static final String C2D_MESSAGE = "games.com.sampledev.super7.permission.C2D_MESSAGE";
  }
}
