package isolation;

/**
 * A viewer state whose selection and isolation the parts list and the context menu act on.
 */
public interface IsolationState {
}
