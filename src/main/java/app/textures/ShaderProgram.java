/*
 * Compiles and links the single textured shader program used for all drawing and keeps its handles
 * in static fields. initShaders needs a current GL context, so GameRenderer calls it from
 * onSurfaceCreated, before onDrawFrame binds program and enables the attribute locations read
 * here.
 */
package app.textures;

import android.opengl.GLES20;

// shader program and uniform matrix
public abstract class ShaderProgram {

    /**
     * Zero until initShaders runs.
     */
    static int program;
    // The orthographic projection matrix, set in onSurfaceChanged
    public final static float[] mvpMatrix = new float[16];
    public static int positionLocation;
    public static int texCoordLocation;
    public static int mvpLocation;

    static void initShaders() {
        final String vertexShader =
                "uniform mat4 uMVPMatrix;\n"
                        + "attribute vec4 vPosition;\n"
                        + "attribute vec2 texCoord;\n"
                        + "varying vec2 texCoordOut;\n"
                        + "void main() {\n"
                        + "  gl_Position =  uMVPMatrix*vPosition;\n" // model(strides) *view * projection matrices as uniforms
                        + "  texCoordOut = texCoord;\n"
                        + "}\n";
        // Each vertex is multiplied by uMVPMatrix; the fragment shader takes its color straight
        // from the texture with no lighting or tint.
        final int vShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);

        final String fragmentShader =
                "precision mediump float;\n"
                        + "varying vec2 texCoordOut;\n"
                        + "uniform sampler2D u_texture;\n"
                        + "void main() {\n"
                        + " gl_FragColor = texture2D(u_texture, texCoordOut);\n"
                        + "}\n";

        final int fShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        program = GLES20.glCreateProgram();
        GameRenderer.checkGlError("ShadersProgram","glCreateProgram");

        GLES20.glAttachShader(program, vShader);
        GameRenderer.checkGlError("ShadersProgram","glAttachShader vertex shader");
        GLES20.glAttachShader(program, fShader);
        GameRenderer.checkGlError("ShadersProgram","glAttachShader fragment shader");
        GLES20.glLinkProgram(program);
        GameRenderer.checkGlError("ShadersProgram","glLinkProgram");
        GLES20.glUseProgram(program);
        // Handle for uploading mvpMatrix; the name must match the uniform in the vertex source.
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GameRenderer.checkGlError("ShadersProgram","glGetUniformLocation");
        // Attribute names must match the shader source exactly; a name the linker does not find
        // gives -1.
        positionLocation = GLES20.glGetAttribLocation(program, "vPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "texCoord");

    }

    /**
     * Creates, loads and compiles a shader of the given type and returns its handle for attaching.
     */
    private static int compileShader(int type, String source) {
        final int shaderId = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shaderId, source);
        GLES20.glCompileShader(shaderId);
        return shaderId;
    }

}
