/*
 * Iterates files, working in one of two modes set by the constructor. Mode 0 walks a file tree
 * depth-first, using a stack of per-directory walk states, and returns each file the walk
 * produces. Mode 1 filters another sequence's iterator through a predicate callback. Both modes
 * compute the next element lazily in hasNext or next and hold it in shared fields until it is
 * consumed.
 */
package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FileTreeIterator implements Iterator, Cursor2 {
    /**
     * In mode 0: 0 means advance is needed, 1 an element is ready, 2 the walk is exhausted and 3
     * an advance is in progress. In mode 1: -1 means not yet computed, 1 an element is ready and 0
     * exhausted.
     */
    public int state;
    public final int mode;
    public final ItemSequence config;
    /**
     * In mode 0 this is the stack of walk states. In mode 1 it is the next matched element,
     * waiting to be returned.
     */
    public Object pending;
    /**
     * In mode 0 this is the last file produced. In mode 1 it is the source iterator being
     * filtered.
     */
    public Object current;

    public FileTreeIterator(FileWalker fileWalker) {
        this.mode = 0;
        this.config = fileWalker;
        ArrayDeque arrayDeque = new ArrayDeque();
        this.pending = arrayDeque;
        File file = (File) fileWalker.source;
        // A directory root gets a directory walk and a plain file gets a single-file walk. A path
        // that is neither starts in state 2, so the iterator is empty from the first call.
        if (file.isDirectory()) {
            arrayDeque.push(newNode(file));
        } else if (file.isFile()) {
            arrayDeque.push(new SingleFileWalk(file));
        } else {
            this.state = 2;
        }
    }

    /**
     * Pulls from the source iterator until the callback returns true for an element, then stores
     * it as ready. When the source runs out, the state becomes 0 (exhausted).
     */
    public void computeNext() {
        FileWalker fileWalker = (FileWalker) this.config;
        Iterator it = (Iterator) this.current;
        while (it.hasNext()) {
            Object next = it.next();
            if (((Boolean) ((UnaryFunction) fileWalker.option).invoke(next)).booleanValue()) {
                this.pending = next;
                this.state = 1;
                return;
            }
        }
        this.state = 0;
    }

    public DirectoryWalkState newNode(File file) {
        // An ordinal of 0 selects a top-down walk and 1 a bottom-up walk; any other value throws.
        int ordinal = ((WalkDirection) ((FileWalker) this.config).option).ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                return new BottomUpDirectoryWalk(file);
            }
            throw new UnmatchedBranchException();
        }
        return new TopDownDirectoryWalk(file);
    }

    /**
     * Pops walk states that return null, and pushes a new walk state for each subdirectory stepped
     * into. It stops at a walk's own root or a non-directory, or when the stack reaches
     * Integer.MAX_VALUE entries. State 3 stays set for the whole loop, and the result is ready (1)
     * or exhausted (2).
     */
    public boolean advance() {
        this.state = 3;
        ArrayDeque arrayDeque = (ArrayDeque) this.pending;
        File file;
        while (true) {
            WalkState peek = (WalkState) arrayDeque.peek();
            if (peek == null) {
                file = null;
                break;
            }
            file = peek.step();
            if (file == null) {
                arrayDeque.pop();
            } else if (file.equals(peek.root) || !file.isDirectory() || arrayDeque.size() >= Integer.MAX_VALUE) {
                break;
            } else {
                arrayDeque.push(newNode(file));
            }
        }
        if (file != null) {
            this.current = file;
            this.state = 1;
        } else {
            this.state = 2;
        }
        return this.state == 1;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.mode) {
            case 0:
                int currentState = this.state;
                boolean result = true;
                // Calling hasNext again before next does not advance again, because a ready
                // element keeps state at 1.
                if (currentState != 0) {
                    if (currentState != 1) {
                        if (currentState != 2) {
                            // Reaching here means state 3, which an advance interrupted by an
                            // exception leaves behind; after the failure report the call returns
                            // false.
                            Failures.illegalArgument("hasNext called when the iterator is in the FAILED state.");
                        }
                        result = false;
                    }
                } else {
                    result = advance();
                }
                return result;
            default:
                if (this.state == -1) {
                    computeNext();
                }
                return this.state == 1;
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.mode) {
            case 0:
                int currentState = this.state;
                if (currentState != 1) {
                    // Calling next without hasNext works too: it advances here, unless the walk is
                    // already exhausted.
                    if (currentState != 2 && advance()) {
                        this.state = 0;
                        return (File) this.current;
                    }
                    throw new NoSuchElementException();
                }
                this.state = 0;
                return (File) this.current;
            default:
                if (this.state == -1) {
                    computeNext();
                }
                if (this.state == 0) {
                    throw new NoSuchElementException();
                }
                // Hands the ready element over and resets to -1, so the following call computes a
                // fresh one.
                Object obj = this.pending;
                this.pending = null;
                this.state = -1;
                return obj;
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    /**
     * The byte parameter only selects this filtering mode (1); its value is never read.
     */
    public FileTreeIterator(FileWalker fileWalker, byte b) {
        this.mode = 1;
        this.config = fileWalker;
        this.current = ((ItemSequence) fileWalker.source).iterator();
        this.state = -1;
    }
}
