/*
 * Remote handle on one student's code cell. Clients count and fetch submissions by index, compile
 * or test a chosen submission, compile the test code, and upload new code or test code.
 */
import java.rmi.Remote;
import java.rmi.RemoteException;

/** The code cell of one student as the clients reach it on the server.
  */
public interface RemoteCode extends Remote
{
	public int getNumSubmissions() throws RemoteException;
	public TransferFile getCode(int index) throws RemoteException;
	public String[] getTestNames() throws RemoteException;
	public TestResult runDefaultTests(int submit) throws RemoteException;
	public TestResult runSpecificTest(int submit, int testNum, String testName)
					throws RemoteException;
	public void submitCode(TransferFile tf) throws RemoteException;
	public void submitTestCode(TransferFile tf) throws RemoteException;
	public String compileCode(int submit) throws RemoteException;
	public String compileTest() throws RemoteException;
	/**
	 * Returns the time of the submission with the given index as a long.
	 */
	public long getSubmissionTime(int submit) throws RemoteException;
}
