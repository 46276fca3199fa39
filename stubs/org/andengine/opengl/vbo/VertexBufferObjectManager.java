// Stand-in for AndEngine's VertexBufferObjectManager: handed to each entity; nothing is drawn,
// so it holds nothing.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
