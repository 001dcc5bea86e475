public final class StudentUser implements UserObject {
    /**
     * Constructor for a user without a key.
     */
    public StudentUser(String name,String number,String password,String fullname) {
	this.name = name;
	this.number = number;
	this.password = password;
	this.fullName = fullname;
    }

    /**
     * Constructor for a user with a known key.
     */
    public StudentUser(String name,String number,String password,String fullname,int key) {
	this.name = name;
	this.number = number;
	this.password = password;
	this.fullName = fullname;
	this.key = key;

    }
    
    /**
     * Copy constructor that sets a new key.
     */
    public StudentUser(StudentUser u, int key) {
	name = u.name;
	number = u.number;
	password = u.password;
	fullName = u.fullName;
	this.key = key;
    }

    /**
     * Copy constructor that replaces the name, password and full name.
     */
    public StudentUser(StudentUser u, String newName, String newPW, String newFN) {
	name = newName;
	number = u.number;
	password = newPW;
	fullName = newFN;
	key = u.key;
    }

    /**
     * Copy constructor that replaces the name and full name.
     */
    public StudentUser(StudentUser u, String newName, String newFullName) {
	name = newName;
	number = u.number;
	password = u.password;
	fullName = newFullName;
	key = u.key;
    }

    /**
     * Simple Copier
     */
    public StudentUser(StudentUser u) {
	name = u.name;
	number = u.number;
	password = u.password;
	fullName = u.fullName;
	key = u.key;
    }

    /**
     * Retrieves the User's full name
     */
    public String getFullName() {
	return fullName;
    }

    /**
     * Validates the user using the password provided
     * @param s String passed to check against the user's password.
     */
    public boolean checkPassword(String s) {
	if (s.equals(password)) return true;
	else return false;
    }

    /**
     * Retrieves the User's name
     */
    public String getName() {
	return name;
    }

    /**
     * Retrieves the User's student number
     */
    public String getNumber() {
	return number;
    }

    /**
     * Gets the key, -1 if it was never set.
     * @return int key
     */
    public int getKey() {
	return key;
    }

    /**
     * Two student users are the same if their
     * student numbers and keys are the same.
     */
    public boolean equals(Object o) {
	if (!(o instanceof StudentUser))
	    return false;
	StudentUser u = (StudentUser) o;
	return (getNumber().equals(u.getNumber()) &&
		getKey() == u.getKey());
    }

    private String name;
    private String number;
    private String password;
    private String fullName;
    private int key = -1; //unset value;
}
