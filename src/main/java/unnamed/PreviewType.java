package unnamed;

/**
 * How the face-cam preview is drawn; shapes apply to the GL surface only.
 */
public enum PreviewType {
    GL_SURFACE, TEXTURE
}
