// Stand-in for CameraX's package-private TextureViewImplementation under its shrunk name: the preview's surface request.
package androidx.camera.view

import androidx.camera.core.SurfaceRequest

class TextureViewImpl(@JvmField var h: SurfaceRequest)
