/*
 * Builds OpenGL programs from built-in GLSL sources and caches them by type id. getProgram returns
 * the cached program for a type or builds one through buildProgream, which picks a vertex and
 * fragment shader pair. releaseAllPrograms deletes every cached program and empties the cache,
 * after which getProgram builds afresh. Three vertex shaders serve six fragment shaders: plain
 * texture, batched texture with per-vertex alpha, external OES texture, cube map, and two blur
 * filters. GL calls happen while building and releasing, so both must run where a GL context is
 * current.
 */
package com.miberen.nx2d.engine.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NX2DProgramManager
{
    /**
     * Type ids serve as switch cases and cache keys; they only need to differ from each other.
     */
    public static final int NX2D_PROGRAM_SINGLE_TEXTURE        = 1 ;
    public static final int NX2D_PROGRAM_SINGLE_TEXTURE_BATCH  = 2 ;
    public static final int NX2D_PROGRAM_SINGLE_TEXTURE_OES    = 3 ;
    public static final int NX2D_PROGRAM_CUBEMAP_TEXTURE       = 4 ;

    /**
     * The blur variants share the plain vertex shader with the single-texture types.
     */
    public static final int NX2D_PROGRAM_BLUR_FILTER_TEXTURE     = 20 ;
    public static final int NX2D_PROGRAM_BLUR_FILTER_TEXTURE_OES = 21 ;

    // 一般的shader
    private static String   SIMPLE_VERTEX_SHADER =   // 顶点着色器脚本
            "uniform       mat4   u_LookMat ; \n" +
            "uniform       mat4   u_WorldMat; \n" +
            "attribute     vec4   a_Position; \n" +
            "attribute     vec2   a_texCoord; \n" +
            "varying mediump vec2 v_texCoord; \n" +
            "void main()                      \n" +
            "{                                \n" +
            "   gl_Position = u_LookMat * u_WorldMat * a_Position;\n" +
            "   v_texCoord  = a_texCoord ;    \n" +
            "}                                \n";

    /**
     * Samples SamplerRGBA at the interpolated coordinate and scales alpha by u_Alpha, so u_Alpha
     * 0.5 on a texel with alpha 1.0 gives 0.5. Its partner SIMPLE_VERTEX_SHADER computes u_LookMat
     * * u_WorldMat * a_Position, so the world matrix is applied to the vertex first.
     */
    private static String   SIMPLE_TEXTURE_SHADER =  // 片元着色器脚本
            "varying mediump vec2 v_texCoord;\n" +
            "uniform sampler2D  SamplerRGBA; \n" +
            "uniform mediump float u_Alpha ; \n" +
            "void main()\t\t\t\t\t   \n" +
            "{\t\t\t\t\t\t\t   \n" +
            "   gl_FragColor = texture2D(SamplerRGBA, v_texCoord);\n" +
            "   gl_FragColor.a *= u_Alpha ;  \n" +
            "}\t\t\t\t\t\t\t   \n";

    // 一般的shader
    private static String   SIMPLE_VERTEX_SHADER_BATCH =   // 顶点着色器脚本
            "uniform       mat4   u_LookMat ;  \n" +
            "attribute     vec4   a_Position;  \n" +
            "attribute     vec2   a_texCoord;  \n" +
            "attribute     float  a_AlphaAttr; \n" +
            "varying mediump vec2  v_texCoord; \n" +
            "varying mediump float v_AlphaAttr;\n" +
            "void main()                       \n" +
            "{                                 \n" +
            "   gl_Position = u_LookMat * a_Position;\n" +
            "   v_texCoord  = a_texCoord ;    \n" +
            "   v_AlphaAttr = a_AlphaAttr ;   \n" +
            "}                                \n";

    /**
     * Pairs with the batch vertex shader, which has no u_WorldMat: positions are multiplied only
     * by u_LookMat, so any per-quad placement must already be in a_Position. Opacity comes from
     * the per-vertex a_AlphaAttr, interpolated into v_AlphaAttr, so quads with different alpha can
     * share one draw.
     */
    private static String   SIMPLE_TEXTURE_SHADER_BATCH =  // 片元着色器脚本
            "uniform sampler2D    SamplerRGBA; \n" +
            "varying mediump vec2  v_texCoord; \n" +
            "varying mediump float v_AlphaAttr;\n" +
            "void main()\t\t\t\t\t     \n" +
            "{\t\t\t\t\t\t\t     \n" +
            "   gl_FragColor = texture2D(SamplerRGBA, v_texCoord);\n" +
            "   gl_FragColor.a *= v_AlphaAttr; \n" +
            "}\t\t\t\t\t\t\t     \n";


    /**
     * Same as the plain fragment shader but reads an external OES texture through
     * samplerExternalOES; the #extension directive must stay ahead of every declaration.
     */
    private static String   SIMPLE_TEXTURE_SHADER_OES =   // 片元着色器脚本
            "#extension GL_OES_EGL_image_external : require \n" +
            "varying mediump vec2 v_texCoord;               \n" +
            "uniform samplerExternalOES  SamplerRGBA;       \n" +
            "uniform mediump float u_Alpha ;                \n" +
            "void main()\t\t\t\t\t                \n" +
            "{\t\t\t\t\t\t\t\t            \n" +
            "   gl_FragColor = texture2D(SamplerRGBA, v_texCoord); \n" +
            "   gl_FragColor.a *= u_Alpha ;               \n" +
            "}\t\t\t\t\t\t\t\t            \n";


    /**
     * Has no texture-coordinate attribute: the cube map lookup direction is the normalized
     * object-space position, so vertex (2, 0, 0) samples direction (1, 0, 0) and vertex (1, 1, 1)
     * roughly (0.577, 0.577, 0.577).
     */
    private static String   CUBEMAP_VERTEX_SHADER =   // 顶点着色器脚本
            "uniform   mat4  u_LookMat ;    \n" +
            "uniform   mat4  u_WorldMat;    \n" +
            "attribute vec4  a_Position;    \n" +
            "varying mediump vec3 v_texCoord; \n" +
            "void main()                    \n" +
            "{                              \n" +
            "   gl_Position = u_LookMat * u_WorldMat * a_Position;  \n" +
            "   v_texCoord  = normalize(a_Position.xyz);   \n" +
            "}                              \n";


    /**
     * textureCube takes the 3D direction from the vertex shader; alpha is scaled by u_Alpha as in
     * the plain shader.
     */
    private static String   CUBEMAP_TEXTURE_SHADER =  // 片元着色器脚本
            "varying mediump vec3  v_texCoord;  \n" +
            "uniform samplerCube SamplerRGBA; \n" +
            "uniform mediump float u_Alpha ;    \n" +
            "void main()\t\t\t\t\t    \n" +
            "{\t\t\t\t\t\t\t    \n" +
            "   gl_FragColor = textureCube(SamplerRGBA, v_texCoord);\n" +
            "   gl_FragColor.a *= u_Alpha ;   \n" +
            "}\t\t\t\t\t\t\t    \n";

    /**
     * Averages 1 + 4n texels, where n is u_BlurRadius truncated to an int: the centre, plus, for
     * each step idx from 1 to n, two texels along each diagonal at idx texel-widths (1/u_ImgWidth)
     * and idx texel-heights (1/u_ImgHeight) away. Each texel gets weight 1/(1+4n), so the weights
     * sum to 1. Radius 2 gives 9 samples at 1/9 each, and radius 0 returns the centre texel alone.
     * Indices 9-idx and 8+idx stay within the 18-slot arrays for n up to 9. No u_Alpha is applied.
     */
    private static String BLUR_FILTER_TEXTURE_SHADER =
            "uniform \tsampler2D   SamplerRGBA ;     \n" +
            "uniform  mediump float  u_ImgWidth ;     \n" +
            "uniform  mediump float  u_ImgHeight ;    \n" +
            "uniform  mediump float  u_BlurRadius ;   \n" +
            "varying  mediump vec2  v_texCoord ;      \n" +
            "void main()\t\t\t\t\t        \n" +
            "{\t\t\t\t\t\t\t        \n" +
            "   int blurLevel = int(u_BlurRadius) ;  \n" +
            "\t  mediump float weight = 1.0/float(1+4*blurLevel) ; \n" +
            "\t  mediump vec4 result = weight*texture2D(SamplerRGBA, v_texCoord); \n" +
            "\t  mediump vec2 blurTexCoordX[18] ;\t\t\n" +
            "\t  mediump vec2 blurTexCoordY[18] ;\t\t\n" +
            "   mediump float perW = 1.0 / u_ImgWidth ;  \n" +
            "   mediump float perH = 1.0 / u_ImgHeight ; \n" +
            "   for(int idx=1; idx<=blurLevel; idx++) \t\t\n" +
            "   {  \t\t\t\t\t\t\t\t\t \t\t\n" +
            "       blurTexCoordX[9-idx].x = v_texCoord.x-float(idx)*perW ; \n" +
            "       blurTexCoordX[9-idx].y = v_texCoord.y-float(idx)*perH ; \n" +
            "       blurTexCoordX[8+idx].x = v_texCoord.x+float(idx)*perW ; \n" +
            "       blurTexCoordX[8+idx].y = v_texCoord.y+float(idx)*perH ; \n" +
            "       blurTexCoordY[9-idx].x = v_texCoord.x+float(idx)*perW ; \n" +
            "       blurTexCoordY[9-idx].y = v_texCoord.y-float(idx)*perH ; \n" +
            "       blurTexCoordY[8+idx].x = v_texCoord.x-float(idx)*perW ; \n" +
            "       blurTexCoordY[8+idx].y = v_texCoord.y+float(idx)*perH ; \n" +
            "   }  \t\t\t\t\t\t\t\t\t\t\t\n" +
            "\t  for(int idx=1; idx<=blurLevel; idx++)\t \t\t\n" +
            "\t  {\t\t\t\t\t\t\t\t\t\t\t\t\n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordX[9-idx]); \n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordX[8+idx]); \n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordY[9-idx]); \n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordY[8+idx]); \n" +
            "\t  }\t\t\t\t\t\t\t\t\t\t\t\t\n" +
            "   gl_FragColor = result ;\t\t\t\t\t\t\n" +
            "}\t\t\t\t\t\t\t   \t\t\t\t\t\n";

    /**
     * Identical blur arithmetic over an external OES texture; the two blur sources must be changed
     * together to keep results matching.
     */
    private static String BLUR_FILTER_TEXTURE_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require \n" +
            "uniform \tsamplerExternalOES  SamplerRGBA ; \n" +
            "uniform  mediump float  u_ImgWidth ;     \n" +
            "uniform  mediump float  u_ImgHeight ;    \n" +
            "uniform  mediump float  u_BlurRadius ;   \n" +
            "varying  mediump vec2  v_texCoord ;      \n" +
            "void main()\t\t\t\t\t        \n" +
            "{\t\t\t\t\t\t\t        \n" +
            "   int blurLevel = int(u_BlurRadius) ;  \n" +
            "\t  mediump float weight = 1.0/float(1+4*blurLevel) ; \n" +
            "\t  mediump vec4 result = weight*texture2D(SamplerRGBA, v_texCoord); \n" +
            "\t  mediump vec2 blurTexCoordX[18] ;\t\t\n" +
            "\t  mediump vec2 blurTexCoordY[18] ;\t\t\n" +
            "   mediump float perW = 1.0 / u_ImgWidth ;  \n" +
            "   mediump float perH = 1.0 / u_ImgHeight ; \n" +
            "   for(int idx=1; idx<=blurLevel; idx++) \t\t\n" +
            "   {  \t\t\t\t\t\t\t\t\t \t\t\n" +
            "       blurTexCoordX[9-idx].x = v_texCoord.x-float(idx)*perW ; \n" +
            "       blurTexCoordX[9-idx].y = v_texCoord.y-float(idx)*perH ; \n" +
            "       blurTexCoordX[8+idx].x = v_texCoord.x+float(idx)*perW ; \n" +
            "       blurTexCoordX[8+idx].y = v_texCoord.y+float(idx)*perH ; \n" +
            "       blurTexCoordY[9-idx].x = v_texCoord.x+float(idx)*perW ; \n" +
            "       blurTexCoordY[9-idx].y = v_texCoord.y-float(idx)*perH ; \n" +
            "       blurTexCoordY[8+idx].x = v_texCoord.x-float(idx)*perW ; \n" +
            "       blurTexCoordY[8+idx].y = v_texCoord.y+float(idx)*perH ; \n" +
            "   }  \t\t\t\t\t\t\t\t\t\t\t\n" +
            "\t  for(int idx=1; idx<=blurLevel; idx++)\t \t\t\n" +
            "\t  {\t\t\t\t\t\t\t\t\t\t\t\t\n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordX[9-idx]); \n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordX[8+idx]); \n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordY[9-idx]); \n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordY[8+idx]); \n" +
            "\t  }\t\t\t\t\t\t\t\t\t\t\t\t\n" +
            "   gl_FragColor = result ;\t\t\t\t\t\t\n" +
            "}\t\t\t\t\t\t\t   \t\t\t\t\t\n";

    // 资源集合
    private Map<Integer, NX2DProgram>  mCachePrograms = new HashMap<Integer, NX2DProgram>() ;

    /**
     * Maps a type id to its shader pair and links a new program. The OES and blur types reuse
     * SIMPLE_VERTEX_SHADER, so they expect u_LookMat, u_WorldMat, a_Position and a_texCoord like
     * the plain type.
     */
    private NX2DProgram  buildProgream(final int programType)
    {
        NX2DProgram program = null ;
        switch ( programType )
        {
            case NX2D_PROGRAM_SINGLE_TEXTURE:
                program = new NX2DProgram( SIMPLE_VERTEX_SHADER, SIMPLE_TEXTURE_SHADER ) ;
                break ;
            case NX2D_PROGRAM_SINGLE_TEXTURE_BATCH:
                program = new NX2DProgram( SIMPLE_VERTEX_SHADER_BATCH, SIMPLE_TEXTURE_SHADER_BATCH ) ;
                break ;
            case NX2D_PROGRAM_SINGLE_TEXTURE_OES:
                program = new NX2DProgram( SIMPLE_VERTEX_SHADER, SIMPLE_TEXTURE_SHADER_OES ) ;
                break ;
            case NX2D_PROGRAM_CUBEMAP_TEXTURE:
                program = new NX2DProgram( CUBEMAP_VERTEX_SHADER,CUBEMAP_TEXTURE_SHADER ) ;
                break ;
            case NX2D_PROGRAM_BLUR_FILTER_TEXTURE:
                program = new NX2DProgram( SIMPLE_VERTEX_SHADER, BLUR_FILTER_TEXTURE_SHADER ) ;
                break ;
            case NX2D_PROGRAM_BLUR_FILTER_TEXTURE_OES:
                program = new NX2DProgram( SIMPLE_VERTEX_SHADER, BLUR_FILTER_TEXTURE_SHADER_OES ) ;
                break ;
            // Any other id leaves program null.
            default:
                break ;
        }
        return program ;
    }

    // 创建OpenGL画笔配置集合
    public NX2DProgram getProgram( final int programType )
    {
        // A cache hit returns the same instance on every call for that type.
        NX2DProgram program = mCachePrograms.get(programType) ;
        if ( null == program ) {
            program = buildProgream(programType) ;
            // Only a positive program id is cached; otherwise the program is still returned, and
            // the next call for that type builds again.
            if ( program.getProgramID() > 0 ) {
                mCachePrograms.put(programType, program) ;
            }
        }
        return program ;
    }

    public void  releaseAllPrograms()
    {
        final Set<Integer> keySet = mCachePrograms.keySet() ;
        // Each cached program is deleted before the map is cleared; clearing inside the loop would
        // disturb the key-set iteration.
        for ( Integer key: keySet ) {
            NX2DProgram program = mCachePrograms.get(key) ;
            program.releaseProgram();
        }
        // An empty cache makes the next getProgram call build a new program.
        mCachePrograms.clear() ;
    }


}
