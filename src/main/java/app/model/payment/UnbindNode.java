/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package app.model.payment;

public class UnbindNode {
}
