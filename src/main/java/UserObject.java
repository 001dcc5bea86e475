import java.io.Serializable;

/**
 * A user of the system as it is stored in the user file and passed between the server and the
 * clients.
 */
public interface UserObject extends Serializable {
    public String getName();
    public String getNumber();
    public String getFullName();
    public int getKey();
    public boolean checkPassword(String s);
}
