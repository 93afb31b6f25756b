/*
 * Shows a camera frame as two views on an OpenGL ES 2.0 surface: a lower perspective view the user
 * can drag and zoom, and a wide strip above it. The constructor scales the source bitmap to a
 * fixed size for the camera type and sizes the facet arrays. The surface callbacks call
 * reloadItem, which builds the cube texture (cubeDrawSetup), both shader programs and the quad
 * buffer. onDrawFrame cuts the bitmap into facets, uploads each into one cube face, and calls
 * draw. Touch handlers change angle_x, angle_y and fov_eptz and redraw, and they copy the view
 * into static fields that onSurfaceChanged can restore.
 */
package com.meldavik.pelcomobile.opengl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer {
	/**
	 * Source frame after the constructor has scaled it; facets are cut from it using normalized
	 * coordinates, so its size sets the pixel crop rectangles.
	 */
	public Bitmap bitmap;
	public int glCanvasWidth;
	/**
	 * Starts as 0.916 times the width, for example 1000 gives 916, and reloadItem then grows it by
	 * the strip height and border.
	 */
	public int glCanvasHeight;
	/**
	 * Pixel size of each cube face; the destination rectangles and the blank face bitmaps are both
	 * derived from it, so a facet's dy plus dh must stay within 1024.
	 */
	int cubeHeight = 1024;
    int cubeWidth = 1024;
    /**
     * Pixel height of the lower perspective viewport; handleMouseDown uses it to decide whether a
     * touch starts a drag.
     */
    int eptz_height = 0;

    int epz_merc_border = 0;
    int eptz_vert_offset = 0;

    /**
     * angle_x and angle_y are rotations in radians about X and Y; fov_eptz is the full vertical
     * field of view in radians, and aspect_eptz is width over height.
     */
    float angle_x,angle_y,fov_eptz,aspect_eptz;
    float merc_height,merc_vert_offset;
    /**
     * These static fields are shared by every instance and hold -2 until set; the constructor puts
     * them back to -2, and onSurfaceChanged treats -2 as unset.
     */
    public static float lastX = -2;
	public static float lastY = -2;
	public static float lastWidth,lastHeight;
	public static float zoomFactor=-2;

    boolean streamLayoutSet = false;

    public  boolean lockSurfaceCreated=false;
    /**
     * Fixed sizes the constructor scales to, so that the normalized facet rectangles land on the
     * same pixels whatever the input size.
     */
    final static int IMG_WIDTH_360_CAM = 800;
    final static int IMG_HEIGHT_360_CAM = 2680;
    final static int IMG_WIDTH_180_CAM = 1280;
    final static int IMG_HEIGHT_180_CAM = 1288;
    final static int IMG_WIDTH_270_CAM = 864;
    final static int IMG_HEIGHT_270_CAM = 2680;

    int  cameraType = 180;
    /**
     * One row of nine values per facet; the row count chosen in the constructor (2, 4 or 5) must
     * match the rows cubeDrawSetup fills for the same camera type.
     */
    float[][] gStreamFacets;
    /**
     * sx through dh are the pixel forms of facet columns 0 to 7, filled by setupStreamLayout and
     * indexed like gStreamFacets.
     */
    float sx[];
    float sy[];
    float sw[];
    float sh[];
    float dx[];
    float dy[];
    float dw[];
    float dh[];
    public boolean isImageUpdateAvailable;
    
    /**
     * Cube face targets kept as floats; casting them back to int is exact because these GL enum
     * values are far below 2^24.
     */
    float[] glMapping = new float[7];

    int[] cubemap = new int[1];

    boolean mouseDown = false;
    float lastMouseX,lastMouseY;


    /**
     * Holds the vertex buffer name, filled by glGenBuffers in reloadItem and deleted at the start
     * of the next reload.
     */
    private final int[] mHardwareIDContainer = new int[1];
	/**
	 * Program handles and uniform locations are set in reloadItem and read by draw; they are stale
	 * after the GL context is lost until the next reload.
	 */
	int merc_prog,eptz_prog,eptz_sampler_idx,eptz_inv_mvp_idx;

	/**
	 * Passes the clip-space position through as tex_coord, so each fragment receives x and y
	 * between -1 and 1.
	 */
	private final String vs_merc_text = "attribute vec2 vPos; varying vec3 tex_coord;  void main(void) {gl_Position = vec4(vPos, 0, 1);"
	+"tex_coord = gl_Position.xyz;}";

	/**
	 * Turns screen x,y into longitude theta and latitude phi, builds a unit direction, rotates it
	 * and samples the cube. With hfov 1, x from -1 to 1 spans theta over ±π, the full circle. For
	 * the 360 camera vfov is 4/9, so phi spans ±(4/9)(π/2), about ±40 degrees, around its offset.
	 */
	private final String fs_merc_text =
	"precision highp float;"
	+"        uniform samplerCube samp;"
	+"        uniform mat4 inv_mvp;"
	+"        uniform float hfov;"
	+"        uniform float vfov;"
	+"        uniform float phi_offset;"
	+"        uniform float theta_offset;"
	+"        varying vec3 tex_coord;"
	+"        void main(void) {"
	+"            const float PI = 3.14159265358979323846264;"
	+"            float theta = hfov * (theta_offset + tex_coord.x * PI);"
	+"            float phi   = vfov * (phi_offset +  tex_coord.y * PI/2.0);"
	+"            vec4 xform;"
	+"            xform.x = sin(theta)*cos(phi);"
	+"            xform.y = sin(phi);"
	+"            xform.z = cos(theta)*cos(phi);"
	+"            xform.w = 1.0;"
	+"            vec3 xform_rot = (inv_mvp * xform).xyz;"
	+"            gl_FragColor = textureCube(samp, xform_rot);"
	+"        }";

	/**
	 * Multiplies each corner's clip position by inv_mvp to get a view direction; the rasterizer
	 * interpolates it across the quad for each fragment.
	 */
	private final String vs_eptz_text =
	"attribute vec2 vPos; uniform mat4 inv_mvp; varying vec3 tex_coord;    void main(){"
	+"  gl_Position = vec4(vPos, 0, 1);"
	+"  tex_coord = (inv_mvp * gl_Position).xyz; }";

	/**
	 * textureCube picks the texel from the direction alone, so the length of the interpolated
	 * vector does not matter.
	 */
	private final String fs_eptz_text =
	"precision highp float;"
	+"  uniform samplerCube samp;    varying vec3 tex_coord;    void main(){        gl_FragColor = textureCube(samp, tex_coord);    }";


    /**
     * The ht argument is not read; height is derived from the width. A camType other than 180, 270
     * or 360 leaves this.bitmap and all facet arrays null.
     */
    public OpenGLRenderer(Bitmap bitmap, int wd, int ht,int camType) {
    	lockSurfaceCreated=false;
    	zoomFactor = -2;
    	lastX = -2;
    	lastY = -2;
    	lockSurfaceCreated=false;
      
      isImageUpdateAvailable = true;
      cameraType = camType;

      glCanvasWidth = wd;
      width = wd;
      // Example: wd 1080 gives (int)(989.28) = 989 pixels for the perspective view.
      glCanvasHeight = (int) (0.916f * glCanvasWidth);

      // Filtering is off, so scaling uses nearest-neighbour sampling.
      if (cameraType == 180)
        this.bitmap = Bitmap.createScaledBitmap(bitmap, IMG_WIDTH_180_CAM, IMG_HEIGHT_180_CAM, false);
      if (cameraType == 270)
        this.bitmap = Bitmap.createScaledBitmap(bitmap, IMG_WIDTH_270_CAM, IMG_HEIGHT_270_CAM, false);
      if (cameraType == 360)
        this.bitmap = Bitmap.createScaledBitmap(bitmap, IMG_WIDTH_360_CAM, IMG_HEIGHT_360_CAM, false);


      if (camType == 360) {
        gStreamFacets = new float[5][9];
        sx = new float[5];
        sy = new float[5];
        sw = new float[5];
        sh = new float[5];
        dx = new float[5];
        dy = new float[5];
        dw = new float[5];
        dh = new float[5];
      } else if (camType == 180) {
        gStreamFacets = new float[2][9];
        sx = new float[2];
        sy = new float[2];
        sw = new float[2];
        sh = new float[2];
        dx = new float[2];
        dy = new float[2];
        dw = new float[2];
        dh = new float[2];
      } else if (camType == 270) {
          gStreamFacets = new float[4][9];
          sx = new float[4];
          sy = new float[4]; 
          sw = new float[4]; 
          sh = new float[4];
          dx = new float[4]; 
          dy = new float[4]; 
          dw = new float[4]; 
          dh = new float[4]; 
      }
    }
    public int width=0;
    /**
     * Only touches inside the perspective view start a drag. After reloadItem, glCanvasHeight - y
     * < eptz_height means y lies below the strip and border counted from the top; for the 360
     * camera at width 1000, 1143 - y < 916 needs y > 227.
     */
    public void handleMouseDown(float x,float y){
    	if(glCanvasHeight - y < eptz_height){
    		mouseDown = true;
        	lastMouseX = x;
        	lastMouseY = y;
        	lastX = x;
        	lastY = y;
        	
        	Log.i("Optrera","Mouse move value " + lastX + " " + glCanvasHeight + " " + lastY + " " + glCanvasWidth);
    	}
	}
	
	public void handleMouseUp(MotionEvent e){
		mouseDown = false;
	}
	
	/**
	 * forceupdate lets a caller apply x,y and redraw even when no drag is active.
	 */
	public void handleMouseMove(float x,float y,boolean forceupdate){
		if (!mouseDown && !forceupdate ){
        	return;
		}

		// Each pixel of drag turns the view by 0.0013 radians: a 100 pixel vertical drag adds 0.13
		// rad, about 7.4 degrees, to angle_x.
		angle_x += (float)(y-lastMouseY)*0.0013;
	    angle_y -= (float)(x-lastMouseX)*0.0013;
	    // Pitch is kept within ±π/2 so the view cannot tip over the poles; yaw is left unbounded.
	    angle_x = (float) Math.max( Math.min(angle_x, Math.PI/2.0), -Math.PI/2.0);
	    lastMouseX = x;
	    lastMouseY = y;

	    // The angles are copied into the static fields so onSurfaceChanged can put the view back
	    // after reloadItem resets it.
	    lastX = angle_x;
		lastY = angle_y;
		lastWidth = glCanvasWidth;
		lastHeight = glCanvasHeight;
	    draw();
	}
	
	/**
	 * Clamps g1 to 0.1..2.5 and sets fov_eptz to 2.6 minus it, so a larger value zooms in: 2.5
	 * gives 0.1 rad, 1.0 gives 1.6 rad, 0.1 gives 2.5 rad.
	 */
	public void handleMouseWheel(float g1){
		Log.i("Optrera","Zoom value " + g1);
		// The unclamped value is kept, and the clamp is applied again each time it is replayed.
		zoomFactor = g1;
		float zValue=Math.max( Math.min(g1,(float)2.5),(float)0.1);
		fov_eptz = (float) 2.5-zValue +(float) 0.1;
		mouseDown = false;
		draw();
	}
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      // While lockSurfaceCreated is set, GL objects are not rebuilt here.
      if(!lockSurfaceCreated){
    	Log.i("OpteraView","Surface onSurfaceCreated");
        reloadItem();
      }
    }

	/**
	 * Must run on the GL thread with glCanvasHeight holding only the perspective height, because
	 * it adds the strip and border on top. Deleting names that are still 0 on the first call is
	 * ignored by GL. cubeDrawSetup comes first so the texture exists before the programs are set
	 * up.
	 */
	private void reloadItem() {
      GLES20.glDeleteProgram(eptz_prog);
      GLES20.glDeleteProgram(merc_prog);
      GLES20.glDeleteTextures(1, cubemap, 0);
      GLES20.glDeleteBuffers(1, mHardwareIDContainer, 0);
      cubeDrawSetup();

      float angle_y_merc;
      float vfov_merc,hfov_merc;
      float vert_offset_merc;

      // temporarily holds sqrt(2)/2; replaced by the real aspect ratio below
      aspect_eptz = (float) Math.sqrt(2);
      aspect_eptz /= 2.0;

      if (cameraType == 180) {
        // Example: aspect_eptz is about 0.7071, atan(0.7071) is 0.6155, times 1.25 is 0.7694,
        // divided by π gives vfov_merc about 0.245.
        vfov_merc = (float) (Math.atan(0.5f/aspect_eptz) * 1.25 / Math.PI);
        hfov_merc = 0.5f;

        angle_x = 0.0f;
        // Start angles are in radians: -π/4 here, -π/6 and π for 360, -π/8 and -π/2 otherwise;
        // every type starts at a 1.5 rad field of view.
        angle_y = -0.7853982f;
        vert_offset_merc = 0.0f;
        angle_y_merc = 0.0f;
        fov_eptz = 1.5f;
      }
      else if (cameraType == 360) {
        vfov_merc = 4.0f / 9.0f;
        hfov_merc = 1.0f;

        angle_x = -0.5235988f;
        angle_y = 3.1415927f;
        // vert_offset_merc and angle_y_merc are in degrees; they are converted to radians when the
        // uniforms are set below.
        vert_offset_merc = -31.5f;
        angle_y_merc = -135.0f;
        fov_eptz = 1.5f;
      }
      else {
        vfov_merc = 0.44f;
        hfov_merc = 1.0f;

        angle_x = -0.3926991f;
        angle_y = -1.5707964f;
        vert_offset_merc = -31.5f;
        angle_y_merc = -45.0f;
        fov_eptz = 1.5f;
      }

      // Replaces the sqrt(2)/2 value used above with the real view aspect, for example 1000/916,
      // about 1.09.
      aspect_eptz = (float) (glCanvasWidth) / (float) (glCanvasHeight);
      epz_merc_border = 5;
      // Example, 360 camera at width 1000: (4/9)/1 × 500 gives a strip about 222 pixels tall.
      merc_height = vfov_merc / hfov_merc * glCanvasWidth / 2.0f;
      eptz_height = (int) (glCanvasHeight);

      // Continuing the example: 916 + 222.2 + 5 truncates to 1143, the total height the two views
      // and the border take.
      glCanvasHeight = (int) (eptz_height + merc_height + epz_merc_border);
      eptz_vert_offset = 0;


      GLES20.glViewport(0, eptz_vert_offset, glCanvasWidth, eptz_height);
      merc_vert_offset = eptz_height + epz_merc_border;

      int vertex_shader_eptz = loadShader(GLES20.GL_VERTEX_SHADER, vs_eptz_text);
      int fragment_shader_eptz = loadShader(GLES20.GL_FRAGMENT_SHADER, fs_eptz_text);
      eptz_prog = GLES20.glCreateProgram();             // create empty OpenGL Program
      GLES20.glAttachShader(eptz_prog, vertex_shader_eptz);   // add the vertex shader to program
      GLES20.glAttachShader(eptz_prog, fragment_shader_eptz); // add the fragment shader to program
      GLES20.glLinkProgram(eptz_prog);                  // creates OpenGL program executables
      // Shaders are deleted once linked; GL keeps them alive while they are attached to the
      // program.
      GLES20.glDeleteShader(vertex_shader_eptz);
      GLES20.glDeleteShader(fragment_shader_eptz);
      GLES20.glUseProgram(eptz_prog);
      // Each program enables its own vPos location; the attribute pointer set further down is the
      // one both draws read.
      GLES20.glEnableVertexAttribArray(GLES20.glGetAttribLocation(eptz_prog, "vPos"));
      eptz_inv_mvp_idx = GLES20.glGetUniformLocation(eptz_prog, "inv_mvp");
      eptz_sampler_idx = GLES20.glGetUniformLocation(eptz_prog, "samp");


      // Merc shader setup
      int vertex_shader = loadShader(GLES20.GL_VERTEX_SHADER, vs_merc_text);
      int fragment_shader = loadShader(GLES20.GL_FRAGMENT_SHADER, fs_merc_text);


      merc_prog = GLES20.glCreateProgram();             // create empty OpenGL Program
      GLES20.glAttachShader(merc_prog, vertex_shader);   // add the vertex shader to program
      GLES20.glAttachShader(merc_prog, fragment_shader); // add the fragment shader to program
      GLES20.glLinkProgram(merc_prog);                  // creates OpenGL program executables
      GLES20.glDeleteShader(vertex_shader);
      GLES20.glDeleteShader(fragment_shader);
      GLES20.glUseProgram(merc_prog);

      int vps = GLES20.glGetAttribLocation(merc_prog, "vPos");
      GLES20.glEnableVertexAttribArray(vps);


      // Two triangles cover the whole clip square from -1 to 1; each vertex has three floats, so
      // the attribute pointer uses size 3.
      final float vVertices[] = {
        -1.0f, -1.0f, 0.0f,
        1.0f, -1.0f, 0.0f,
        -1.0f,  1.0f, 0.0f,
        1.0f, -1.0f, 0.0f,
        1.0f,  1.0f, 0.0f,
        -1.0f, 1.0f, 0.0f
      };

      GLES20.glGenBuffers(1, mHardwareIDContainer, 0);

      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mHardwareIDContainer[0]);

      // GL reads vertex data from native memory, so the buffer must be direct and in native byte
      // order.
      FloatBuffer _vertices = ByteBuffer.allocateDirect(vVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

      // Resetting the position to 0 makes glBufferData copy from the first float.
      _vertices.put(vVertices).position(0);

      // 18 floats × 4 bytes = 72 bytes copied into the bound buffer once, for static use.
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, _vertices.capacity()*4, _vertices, GLES20.GL_STATIC_DRAW);

      // Offset 0 into the bound array buffer with stride 0 means tightly packed three-float
      // vertices.
      GLES20.glVertexAttribPointer(vps, 3, GLES20.GL_FLOAT, false, 0, 0);

      // Get shader params...

      int inv_mvp = GLES20.glGetUniformLocation(merc_prog, "inv_mvp");
      int samp = GLES20.glGetUniformLocation(merc_prog, "samp");
      int hfov = GLES20.glGetUniformLocation(merc_prog, "hfov");
      int vfov = GLES20.glGetUniformLocation(merc_prog, "vfov");
      int phi_offset = GLES20.glGetUniformLocation(merc_prog, "phi_offset");
      int theta_offset = GLES20.glGetUniformLocation(merc_prog, "theta_offset");

      // Compute transform parameters...

      float merc_rot[] = rotateXY(0.0f, -0.78539f);
      float identity[] = {1.0f,0.0f,0.0f,0.0f , 0.0f,1.0f,0.0f,0.0f , 0.0f,0.0f,1.0f,0.0f , 0.0f,0.0f,0.0f,1.0f};
      float merc2xform[] = mul(identity, merc_rot);

      // OK, do the setup...
      GLES20.glUniform1i(samp, 0);   // GL_TEXTURE0
      GLES20.glUniform1f(hfov, hfov_merc);
      GLES20.glUniform1f(vfov, vfov_merc);
      // Dividing by vfov undoes the shader's multiply, so the offset acts in plain radians: for
      // 360, -31.5° is -0.550 rad, sent as -1.237, and the shader's 4/9 factor brings it back to
      // -0.550.
      GLES20.glUniform1f(phi_offset, (float) (vert_offset_merc * Math.PI / 180.0 / vfov_merc));
      GLES20.glUniform1f(theta_offset, (float) (angle_y_merc * Math.PI / 180.0 / hfov_merc));
      // Uniforms stay with the program object, so the strip's values are set once per reload and
      // draw does not set them again.
      GLES20.glUniformMatrix4fv(inv_mvp,1,false,merc2xform,0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
      if (isImageUpdateAvailable) {
        try {
            // Converts the normalized facet rectangles to pixels before they are used below.
            if (streamLayoutSet == false)
              setupStreamLayout();

            for (int i = 0; i < gStreamFacets.length; i++)
            {
              int facetIndex = (int) gStreamFacets[i][8];

              // slice out a portion of an image...
              Bitmap facetImage = Bitmap.createBitmap(bitmap, (int) sx[i], (int) sy[i], (int) sw[i], (int) sh[i]);
              if (facetImage != null)
                facetImage = Bitmap.createScaledBitmap(facetImage, (int) dw[i], (int) dh[i], false);
              

              if (facetImage != null)
              {
            	  try {
            		  // Writes into the face named by glMapping on the cube texture that is
            		  // currently bound; if the write fails only this facet is skipped.
            		  GLUtils.texSubImage2D((int) glMapping[facetIndex], 0, (int) dx[i], (int) dy[i], facetImage);
            	  }
            	  catch (Exception e){
            		  continue;
            	  }
              }
            }

            // The minification filter uses mipmaps, so the levels are rebuilt after every upload,
            // before sampling.
            GLES20.glGenerateMipmap( GLES20.GL_TEXTURE_CUBE_MAP );
            GLES20.glBindTexture( GLES20.GL_TEXTURE_CUBE_MAP, cubemap[0] );
            draw();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
      }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int wd, int ht) {
      Log.i("OpteraView","Surface onSurfaceChanged");
      // Height is again derived from the width alone, which resets glCanvasHeight before
      // reloadItem adds the strip to it.
      glCanvasWidth = wd;

      glCanvasHeight = (int) (0.916f * glCanvasWidth);

      
      // reloadItem puts the angles and field of view back to their defaults for the camera type,
      // so saved values are reapplied after it.
      reloadItem();
      if(lockSurfaceCreated){
	      if(zoomFactor != -2)
	    	  handleMouseWheel(zoomFactor);
	      if(lastX != -2)
	    	  angle_x = lastX;
	      if(lastY != -2)
	    	  angle_y = lastY;
	      draw();
      }
    }

    /**
     * Returns the shader handle after compiling; the caller attaches it and links it into a
     * program.
     */
    private int loadShader(int type, String shaderCode){
		int shader = GLES20.glCreateShader(type);

		// add the source code to the shader and compile it
		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);

		return shader;
	}

    
    /**
     * Builds a rotation about X by ang_x (a0) and a rotation about Y by ang_y (a1) and returns
     * a0·a1.
     */
    private float[] rotateXY(float ang_x,float ang_y){
      float si = (float) Math.sin(ang_x);
      float co = (float) Math.cos(ang_x);
      float sj = (float) Math.sin(ang_y);
      float cj = (float) Math.cos(ang_y);
      float a0[] = {1.0f,0.0f,0.0f,0.0f , 0.0f,co,-si,0.0f , 0.0f,si,co,0.0f , 0.0f,0.0f,0.0f,1.0f};
      float a1[] = {cj,0.0f,-sj,0.0f , 0.0f,1.0f,0.0f,0.0f , sj,0.0f,cj,0.0f , 0.0f,0.0f,0.0f,1.0f};
      float temp[] = mul(a0, a1);
      return temp;
    }
    
    /**
     * Multiplies in row-major order, res[r*4+c] = Σ a[r*4+k]·b[k*4+c]. glUniformMatrix4fv with
     * transpose false reads the same 16 floats as columns, so the shader gets the transpose of
     * this product.
     */
    private float[] mul(float a[],float b[]){
        float res[] = new float[16];
        { 
            res[0] = a[0] * b[0] + a[1] * b[4] + a[2] * b[8] + a[3] * b[12];
            res[1] = a[0] * b[1] + a[1] * b[5] + a[2] * b[9] + a[3] * b[13];
            res[2] = a[0] * b[2] + a[1] * b[6] + a[2] * b[10] + a[3] * b[14];
            res[3] = a[0] * b[3] + a[1] * b[7] + a[2] * b[11] + a[3] * b[15];
            res[4] = a[4] * b[0] + a[5] * b[4] + a[6] * b[8] + a[7] * b[12];
            res[5] = a[4] * b[1] + a[5] * b[5] + a[6] * b[9] + a[7] * b[13];
            res[6] = a[4] * b[2] + a[5] * b[6] + a[6] * b[10] + a[7] * b[14];
            res[7] = a[4] * b[3] + a[5] * b[7] + a[6] * b[11] + a[7] * b[15];
            res[8] = a[8] * b[0] + a[9] * b[4] + a[10] * b[8] + a[11] * b[12];
            res[9] = a[8] * b[1] + a[9] * b[5] + a[10] * b[9] + a[11] * b[13];
            res[10] = a[8] * b[2] + a[9] * b[6] + a[10] * b[10] + a[11] * b[14];
            res[11] = a[8] * b[3] + a[9] * b[7] + a[10] * b[11] + a[11] * b[15];
            res[12] = a[12] * b[0] + a[13] * b[4] + a[14] * b[8] + a[15] * b[12];
            res[13] = a[12] * b[1] + a[13] * b[5] + a[14] * b[9] + a[15] * b[13];
            res[14] = a[12] * b[2] + a[13] * b[6] + a[14] * b[10] + a[15] * b[14];
            res[15] = a[12] * b[3] + a[13] * b[7] + a[14] * b[11] + a[15] * b[15];
        }
        return res;
    }

    /**
     * Example, 360 facet 1 on the 800×2680 bitmap: sy = round(0.17724×2680) = 475, sh =
     * round(0.16791×2680) = 450, dy = round(0.4375×1024) = 448, dh = round(0.5625×1024) = 576, so
     * 448 + 576 fills the face to its edge.
     */
    private void setupStreamLayout() {
      for (int i = 0; i < gStreamFacets.length; i++)
      {
        sx[i] = Math.round(gStreamFacets[i][0] * bitmap.getWidth());
        sy[i] = Math.round(gStreamFacets[i][1] * bitmap.getHeight());
        sw[i] = Math.round(gStreamFacets[i][2] * bitmap.getWidth());
        sh[i] = Math.round(gStreamFacets[i][3] * bitmap.getHeight());
        dx[i] = Math.round(gStreamFacets[i][4] * cubeWidth);
        dy[i] = Math.round(gStreamFacets[i][5] * cubeHeight);
        dw[i] = Math.round(gStreamFacets[i][6] * cubeWidth);
        dh[i] = Math.round(gStreamFacets[i][7] * cubeHeight);
      }
    }

	/**
	 * Draws the perspective view in the bottom viewport, then the strip above it after the border;
	 * both reuse the same six vertices.
	 */
	void draw(){
		
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	    // draw eptz
	    GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
	    GLES20.glBindTexture( GLES20.GL_TEXTURE_CUBE_MAP, cubemap[0] );
	    GLES20.glUseProgram(eptz_prog);
	    GLES20.glUniform1i(eptz_sampler_idx, 0);
	    float eptz_rot[] = rotateXY(angle_x,angle_y);
	    float eptz_proj[] = perspectiveMatrixInverse(fov_eptz, aspect_eptz, 0.01f, 100.0f);
	    // Because GL reads each array as columns, the shader effectively unprojects first and then
	    // rotates, giving a world direction for each screen point.
	    float eptz_mat[] = mul(eptz_proj, eptz_rot);
	    GLES20.glUniformMatrix4fv(eptz_inv_mvp_idx,1,false,eptz_mat,0);

	    GLES20.glViewport(0, 0, glCanvasWidth, eptz_height);
	    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3*2); // two triangles of 3 vertices each
	    // draw merc
	    GLES20.glUseProgram(merc_prog);
	    // GL viewports count from the bottom, so this offset puts the strip above the perspective
	    // view.
	    GLES20.glViewport(0, (int) merc_vert_offset, glCanvasWidth, (int) merc_height);
	    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3*2); // two triangles of 3 vertices each
	    GLES20.glFlush();
	}

	/**
	 * Read as columns by GL, it maps screen (x,y,0,1) to the direction (aspect·tan(fov/2)·x,
	 * tan(fov/2)·y, 1); near and far only change w, which the shader drops. With fov 1.5, y = 1
	 * gives 0.93, half the field of view.
	 */
	private float[] perspectiveMatrixInverse(float fov, float aspect, float near, float far){
      float ta = (float) Math.tan(0.5f * fov);
      return new float[] {aspect*ta,0,0,0, 0,ta,0,0, 0,0,0,(far-near) / (-2 * far * near),
                          0,0,1,(far+near) / (-2 * far * near)};
    }

    private void cubeDrawSetup(){
      /*
        Each facet row holds the crop coordinates:
          [0..3] sx,sy,sw,sh: source left, top, width, height, normalized to the source image (0.0 to 1.0).
          [4..7] dx,dy,dw,dh: destination left, top, width, height, normalized to the cube face.
          [8]    index into glMapping selecting the cube face.
     */
      if (cameraType == 180) {
    	// 0
      	gStreamFacets[0][0] = 0.f;
      	gStreamFacets[0][1] = 0.F;
      	gStreamFacets[0][2] = 1.0f;
      	gStreamFacets[0][3] = 0.49298f;
      	gStreamFacets[0][4] = 0.f;
      	gStreamFacets[0][5] = 0.2520F;
      	gStreamFacets[0][6] = 1.f;
      	gStreamFacets[0][7] = 0.4961f;
      	gStreamFacets[0][8] = 1.f;

    	// 1
    	gStreamFacets[1][0] = 0.f;
      	gStreamFacets[1][1] = 0.50081f;
      	gStreamFacets[1][2] = 1.0f;
      	gStreamFacets[1][3] = 0.49298f;
      	gStreamFacets[1][4] = 0.f;
      	gStreamFacets[1][5] = 0.2520F;
      	gStreamFacets[1][6] = 1.f;
      	gStreamFacets[1][7] = 0.4961f;
      	gStreamFacets[1][8] = 2.f;
		  
      }
      else if (cameraType == 360){
    	// 0
  	  gStreamFacets[0][0] = 0.0f;
      gStreamFacets[0][1] = 0.0f;
      gStreamFacets[0][2] = 1.0f;
      gStreamFacets[0][3] = 0.16791f;
      gStreamFacets[0][4] = 0.0f;
      gStreamFacets[0][5] = 0.4375F;
      gStreamFacets[0][6] = 1.0f;
      gStreamFacets[0][7] = 0.5625f;
      gStreamFacets[0][8] = 1.0f;
  	// 1
      gStreamFacets[1][0] = 0.0f;
      gStreamFacets[1][1] = 0.17724f;
      gStreamFacets[1][2] = 1.0f;
      gStreamFacets[1][3] = 0.16791f;
      gStreamFacets[1][4] = 0.0f;
      gStreamFacets[1][5] = 0.4375F;
      gStreamFacets[1][6] = 1.0f;
      gStreamFacets[1][7] = 0.5625f;
      gStreamFacets[1][8] = 4.0f;
  	// 2
      gStreamFacets[2][0] = 0.0f;
      gStreamFacets[2][1] = 0.35448f;
      gStreamFacets[2][2] = 1.0f;
      gStreamFacets[2][3] = 0.16791f;
      gStreamFacets[2][4] = 0.0f;
      gStreamFacets[2][5] = 0.4375F;
      gStreamFacets[2][6] = 1.0f;
      gStreamFacets[2][7] = 0.5625f;
      gStreamFacets[2][8] = 3.0f;
  	// 3
      gStreamFacets[3][0] = 0.0f;
      gStreamFacets[3][1] = 0.53172f;
      gStreamFacets[3][2] = 1.0f;
      gStreamFacets[3][3] = 0.16791f;
      gStreamFacets[3][4] = 0.0f;
      gStreamFacets[3][5] = 0.4375F;
      gStreamFacets[3][6] = 1.0f;
      gStreamFacets[3][7] = 0.5625f;
      gStreamFacets[3][8] = 2.0f;
  	// 4
      gStreamFacets[4][0] = 0.0f;
      gStreamFacets[4][1] = 0.69963f;
      gStreamFacets[4][2] = 1.0f;
      gStreamFacets[4][3] = 0.29851f;
      gStreamFacets[4][4] = 0.0f;
      gStreamFacets[4][5] = 0.000F;
      gStreamFacets[4][6] = 1.0f;
      gStreamFacets[4][7] = 1.0f;
      gStreamFacets[4][8] = 6.0f;
      }
      else if (cameraType == 270){
    	// 0
  	  gStreamFacets[0][0] = 0.0f;//sx
      gStreamFacets[0][1] = 0.0f;//sy
      gStreamFacets[0][2] = 1.0f;//sw
      gStreamFacets[0][3] = 0.21653f;//sh
      gStreamFacets[0][4] = 0.0f;//dx
      gStreamFacets[0][5] = 0.3284F;//dy
      gStreamFacets[0][6] = 1.0f;//dw
      gStreamFacets[0][7] = 0.6716f;//dh
      gStreamFacets[0][8] = 1.0f;//face index

  	// 1
      gStreamFacets[1][0] = 0.0f;//sx
      gStreamFacets[1][1] = 0.22615f;//sy
      gStreamFacets[1][2] = 1.0f;//sw
      gStreamFacets[1][3] = 0.21653f;//sh
      gStreamFacets[1][4] = 0.0f;//dx
      gStreamFacets[1][5] = 0.3284F;//dy
      gStreamFacets[1][6] = 1.0f;//dw
      gStreamFacets[1][7] = 0.6716f;//dh
      gStreamFacets[1][8] = 4.0f;//face index

  	// 2
      gStreamFacets[2][0] = 0.0f;//sx
      gStreamFacets[2][1] = 0.45231f;//sy
      gStreamFacets[2][2] = 1.0f;//sw
      gStreamFacets[2][3] = 0.21653f;//sh
      gStreamFacets[2][4] = 0.0f;//dx
      gStreamFacets[2][5] = 0.3284F;//dy
      gStreamFacets[2][6] = 1.0f;//dw
      gStreamFacets[2][7] = 0.6716f;//dh
      gStreamFacets[2][8] = 2.0f;//face index

  	// 3
      gStreamFacets[3][0] = 0.0f;//sx
      gStreamFacets[3][1] = 0.66883f;//sy
      gStreamFacets[3][2] = 1.0f;//sw
      gStreamFacets[3][3] = 0.32239f;//sh
      gStreamFacets[3][4] = 0.0f;//dx
      gStreamFacets[3][5] = 0.000F;//dy
      gStreamFacets[3][6] = 1.0f;//dw
      gStreamFacets[3][7] = 1.0f;//dh
      gStreamFacets[3][8] = 6.0f;//face index

      }
      // Facet rows point only to slots 1 to 6; slot 0 holds 0 and none of the layouts above uses
      // it.
      glMapping[0] = 0.0f;
      glMapping[1] = GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X;
      glMapping[2] = GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z;
      glMapping[3] = GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X;
      glMapping[4] = GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z;
      glMapping[5] = GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y;
      glMapping[6] = GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y;

      GLES20.glGenTextures( 1, cubemap, 0 );
      GLES20.glBindTexture( GLES20.GL_TEXTURE_CUBE_MAP, cubemap[0] );

      GLES20.glTexParameteri( GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
      GLES20.glTexParameteri( GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
      // Mipmap minification needs every level to exist, which onDrawFrame ensures with
      // glGenerateMipmap after uploading.
      GLES20.glTexParameteri( GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER,  GLES20.GL_LINEAR_MIPMAP_LINEAR );
      GLES20.glTexParameteri( GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER,   GLES20.GL_LINEAR );

      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inScaled = false;


      // A blank 1024×1024 image gives all six faces storage of the same size, so the cube is
      // complete and later sub-image writes have a target.
      Bitmap bmp = Bitmap.createBitmap(cubeWidth, cubeHeight, Bitmap.Config.ARGB_8888);

      GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, 0, bmp, 0);
      GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, 0, bmp, 0);
      GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, 0, bmp, 0);
      GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, 0, bmp, 0);
      GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, 0, bmp, 0);
      GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, 0, bmp, 0);
    }

}
