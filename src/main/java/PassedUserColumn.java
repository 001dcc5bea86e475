import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class PassedUserColumn implements PassedTableColumn {
    private List students;
    private List owners;
    private List editors;
    private RemoteUserColumn ruc;
    private SectionData section;

    // Make one up from a server side column.
    public PassedUserColumn(UserColumn ruc) {
        this.ruc = ruc;
        // On a RemoteException the error is only logged; students keeps what was added so far, and
        // owners and editors stay null.
        try {
            students = new Vector();
            List objs = ruc.getStudents();
            for (int i=0; i<objs.size(); i++)
                students.add(new UserTableCell(this, (UserCell)objs.get(i)));
            owners = ruc.getOwners();
            editors = ruc.getEditors();
        } catch (RemoteException e) {
            System.err.println("Somehow got a remote exception making a PassedUserColumn.");
            e.printStackTrace();
        }
    }

    // A method to hook up the section data.
    public void setSectionData(SectionData sd) {
        section = sd;
    }

    // What you want displayed.
    public String getName() {
        return "Students";
    }

    // What class the records in this column will be.
    public Class getCellClass() {
        return UserTableCell.class;
    }

    // How many rows in this column.
    public int getNumRows() {
        return students.size();
    }

    // Get's a cell at a certain row.
    public TableCell getCell(int row) {
        // Rows outside the list get a blank cell instead of an exception, so this column can be
        // shorter than the table.
        if (row >= 0 && row < students.size())
            return (TableCell)students.get(row);
        else
            return BlankPassedCell.getCell();
    }

    // Set the data in a certain row of the column.
    public boolean setCell(Object cell, int row) {
        if (cell instanceof UserObject) {
            // Any row at or past the end appends rather than placing at that index.
            if (row >= students.size())
                students.add(new UserTableCell(this, new UserCell((UserObject)cell)));
            else
                students.set(row, new UserTableCell(this, new UserCell((UserObject)cell)));
            return true;
        } else if (cell instanceof UserCell) {
            if (row >= students.size())
                students.add(new UserTableCell(this, (UserCell)cell));
            else
                students.set(row, new UserTableCell(this, (UserCell)cell));
            return true;
        } else
            throw new IllegalArgumentException("Bad type given to UserColumn.setCell.");
    }

    // Get the row number of a given user. Could return -1 if not in the list.
    public int getRow(UserObject user) {
        // Found with equals against a new UserCell, so a match depends on how UserCell defines
        // equality.
        return students.indexOf(new UserCell(user));
    }

    // Allows the user to manipulate the column in some manner.
    public void editColumn(JTable table) {
        JOptionPane.showMessageDialog(table, "Editing not supported for this column.");
    }

    // Allows editing of a certain row.
    public void editCell(JTable table, int pos) {
        if (pos < 0 || pos >= students.size())
            JOptionPane.showMessageDialog(table, "Editing not directly supported for this cell.");
        else {
            ((UserTableCell)students.get(pos)).edit(table);
        }
    }

    public RemoteUserColumn getRemoteColumn() { return ruc; }

    // Returns the section data object associated with this passed column.
    public SectionData getSectionData() {
        return section;
    }

    public List getOwners() {return owners;}
    public List getEditors() {return editors;}

    public void setUsers(List students, List editors, List owners)
        throws RemoteException
    {
        // The server is updated in this order; local lists change only after all three calls
        // succeed. If a later call fails, the server may hold some new lists while local ones stay
        // old.
        ruc.setStudents(students);
        ruc.setEditors(editors);
        ruc.setOwners(owners);
        this.students = students;
        this.editors = editors;
        this.owners = owners;
    }

    public void updateUserData() {
        try {
            ruc.updateUserData();
            // Students are rebuilt from the refreshed server data; owners and editors are not
            // refetched here.
            students = new Vector();
            List objs = ruc.getStudents();
            for (int i=0; i<objs.size(); i++)
                students.add(new UserTableCell(this, (UserCell)objs.get(i)));
            section.fireTableDataChanged();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
