// Stand-in for the outside class lib.Stack, which no registry serves: it holds the shared Vector
// of registered class indices that b.Static hands it.
package lib;

import java.util.Vector;

public class Stack {
    protected final Vector indices;

    public Stack(Vector indices) {
        this.indices = indices;
    }
}
