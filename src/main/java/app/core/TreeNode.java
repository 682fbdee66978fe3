/*
 * Declares operations over ImageRequest values: attaching and detaching, several per-request
 * checks, an emptiness check and access to a root node.
 */
package app.core;

public interface TreeNode {
    void attach(ImageRequest node);

    boolean canMove(ImageRequest node);

    boolean contains(ImageRequest node);

    void detach(ImageRequest node);

    TreeNode getRoot();

    boolean isEmpty();

    boolean isLeaf(ImageRequest node);
}
