/*
 * Coordinates two image requests as one: begin starts only primaryRequest, and when the primary
 * detaches, thumbnailRequest is started in its place. Each child has an integer state, read and
 * written under requestLock: running (1), paused (2), cleared (3), complete (4) and detached (5).
 * The pair's own running, complete and cleared answers combine the two states. An attach from
 * either child, a detach from the thumbnail, and the contains, canMove and isLeaf checks are
 * passed up to an optional parent coordinator, with this pair as the child. setRequests must be
 * called first, because the other methods dereference both requests.
 */
package app.core;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

public final class RequestPair implements TreeNode, ImageRequest {
    /**
     * Volatile because setRequests writes both requests without taking requestLock.
     */
    private volatile ImageRequest primaryRequest;
    private volatile ImageRequest thumbnailRequest;
    @Nullable
    private final TreeNode parentCoordinator;
    private final Object requestLock;
    /**
     * Both states start at 3, the cleared value, so a new pair reads as cleared and not running.
     */
    @GuardedBy("requestLock")
    private int primaryState = 3;
    @GuardedBy("requestLock")
    private int thumbnailState = 3;

    public RequestPair(@Nullable Object obj, TreeNode treeNode) {
        this.requestLock = obj;
        this.parentCoordinator = treeNode;
    }

    /**
     * The primary always counts as current; the thumbnail counts only once the primary is in state
     * 5, that is, after it has detached.
     */
    @GuardedBy("requestLock")
    private boolean isCurrentRequest(ImageRequest imageRequest) {
        return imageRequest.equals(this.primaryRequest) || (this.primaryState == 5 && imageRequest.equals(this.thumbnailRequest));
    }

    @Override // app.core.ImageRequest
    public final boolean isEmpty() {
        boolean z;
        synchronized (this.requestLock) {
            z = this.primaryRequest.isEmpty() || this.thumbnailRequest.isEmpty();
        }
        return z;
    }

    /**
     * Runs without the lock; it is true only for another RequestPair whose two children are each
     * equivalent to this pair's children, primary to primary and thumbnail to thumbnail.
     */
    @Override // app.core.ImageRequest
    public final boolean isEquivalentTo(ImageRequest imageRequest) {
        if (imageRequest instanceof RequestPair) {
            RequestPair imagePair = (RequestPair) imageRequest;
            if (this.primaryRequest.isEquivalentTo(imagePair.primaryRequest) && this.thumbnailRequest.isEquivalentTo(imagePair.thumbnailRequest)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks whichever child matches as complete; the parent is notified even when neither child
     * matches.
     */
    @Override // app.core.TreeNode
    public final void attach(ImageRequest imageRequest) {
        synchronized (this.requestLock) {
            if (imageRequest.equals(this.primaryRequest)) {
                this.primaryState = 4;
            } else if (imageRequest.equals(this.thumbnailRequest)) {
                this.thumbnailState = 4;
            }
            if (this.parentCoordinator != null) {
                this.parentCoordinator.attach(this);
            }
        }
    }

    @Override // app.core.ImageRequest
    public final void clear() {
        synchronized (this.requestLock) {
            // The primary is always cleared, while the thumbnail is cleared only if it has left
            // state 3, so a thumbnail that never started is not cleared again.
            this.primaryState = 3;
            this.primaryRequest.clear();
            if (this.thumbnailState != 3) {
                this.thumbnailState = 3;
                this.thumbnailRequest.clear();
            }
        }
    }

    /**
     * Any request other than the thumbnail is treated as the primary: its detach starts the
     * thumbnail unless it is already running, and it is not reported upward. The thumbnail's
     * detach, by contrast, is passed on to the parent.
     */
    @Override // app.core.TreeNode
    public final void detach(ImageRequest imageRequest) {
        synchronized (this.requestLock) {
            if (!imageRequest.equals(this.thumbnailRequest)) {
                this.primaryState = 5;
                if (this.thumbnailState != 1) {
                    this.thumbnailState = 1;
                    this.thumbnailRequest.begin();
                }
                return;
            }
            this.thumbnailState = 5;
            if (this.parentCoordinator != null) {
                this.parentCoordinator.detach(this);
            }
        }
    }

    @Override // app.core.ImageRequest
    public final boolean isCleared() {
        boolean z;
        synchronized (this.requestLock) {
            z = this.primaryState == 3 && this.thumbnailState == 3;
        }
        return z;
    }

    /**
     * A null parent allows everything; otherwise the parent must accept this pair and the request
     * must also be current. The same rule holds in canMove and isLeaf.
     */
    @Override // app.core.TreeNode
    public final boolean contains(ImageRequest imageRequest) {
        boolean z;
        synchronized (this.requestLock) {
            z = (this.parentCoordinator == null || this.parentCoordinator.contains(this)) && isCurrentRequest(imageRequest);
        }
        return z;
    }

    @Override // app.core.ImageRequest
    public final boolean isComplete() {
        boolean z;
        synchronized (this.requestLock) {
            z = this.primaryState == 4 || this.thumbnailState == 4;
        }
        return z;
    }

    @Override // app.core.TreeNode
    public final TreeNode getRoot() {
        TreeNode treeNode;
        synchronized (this.requestLock) {
            treeNode = this.parentCoordinator != null ? this.parentCoordinator.getRoot() : this;
        }
        return treeNode;
    }

    @Override // app.core.TreeNode
    public final boolean canMove(ImageRequest imageRequest) {
        boolean z;
        synchronized (this.requestLock) {
            z = (this.parentCoordinator == null || this.parentCoordinator.canMove(this)) && isCurrentRequest(imageRequest);
        }
        return z;
    }

    @Override // app.core.TreeNode
    public final boolean isLeaf(ImageRequest imageRequest) {
        boolean z;
        synchronized (this.requestLock) {
            z = (this.parentCoordinator == null || this.parentCoordinator.isLeaf(this)) && isCurrentRequest(imageRequest);
        }
        return z;
    }

    @Override // app.core.ImageRequest
    public final boolean isRunning() {
        boolean z;
        synchronized (this.requestLock) {
            z = this.primaryState == 1 || this.thumbnailState == 1;
        }
        return z;
    }

    /**
     * Starts only the primary; calling it while the primary is running does nothing, but after
     * pause (state 2) it calls begin on the primary again.
     */
    @Override // app.core.ImageRequest
    public final void begin() {
        synchronized (this.requestLock) {
            if (this.primaryState != 1) {
                this.primaryState = 1;
                this.primaryRequest.begin();
            }
        }
    }

    public final void setRequests(ImageRequest imageRequest, ImageRequest imageRequest2) {
        this.primaryRequest = imageRequest;
        this.thumbnailRequest = imageRequest2;
    }

    /**
     * Only children in the running state are paused; the others keep their state.
     */
    @Override // app.core.ImageRequest
    public final void pause() {
        synchronized (this.requestLock) {
            if (this.primaryState == 1) {
                this.primaryState = 2;
                this.primaryRequest.pause();
            }
            if (this.thumbnailState == 1) {
                this.thumbnailState = 2;
                this.thumbnailRequest.pause();
            }
        }
    }
}
