import java.io.Serializable;

/**
 * The result of running tests on a submission; tests are not run yet.
 */
public interface TestResult extends Serializable {
}
