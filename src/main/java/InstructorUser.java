/**
 * A user who may create sections and look up other users.
 */
public final class InstructorUser implements UserObject {
    /**
     * Constructor for a user without a key.
     */
    public InstructorUser(String name,String number,String password,String fullname) {
	this(name, number, password, fullname, -1);
    }

    /**
     * Constructor for a user with a known key.
     */
    public InstructorUser(String name,String number,String password,String fullname,int key) {
	this.name = name;
	this.number = number;
	this.password = password;
	this.fullName = fullname;
	this.key = key;
    }

    /**
     * Copy constructor that sets a new key.
     */
    public InstructorUser(InstructorUser u, int key) {
	this(u.name, u.number, u.password, u.fullName, key);
    }

    /**
     * Copy constructor that replaces the name, password and full name.
     */
    public InstructorUser(InstructorUser u, String newName, String newPW, String newFN) {
	this(newName, u.number, newPW, newFN, u.key);
    }

    /**
     * Copy constructor that replaces the name and full name.
     */
    public InstructorUser(InstructorUser u, String newName, String newFullName) {
	this(newName, u.number, u.password, newFullName, u.key);
    }

    public String getFullName() {
	return fullName;
    }

    public boolean checkPassword(String s) {
	return s.equals(password);
    }

    public String getName() {
	return name;
    }

    public String getNumber() {
	return number;
    }

    /**
     * Gets the key, -1 if it was never set.
     */
    public int getKey() {
	return key;
    }

    /**
     * Two instructor users are the same if their
     * numbers and keys are the same.
     */
    public boolean equals(Object o) {
	if (!(o instanceof InstructorUser))
	    return false;
	InstructorUser u = (InstructorUser) o;
	return (getNumber().equals(u.getNumber()) &&
		getKey() == u.getKey());
    }

    private String name;
    private String number;
    private String password;
    private String fullName;
    private int key = -1; //unset value;
}
