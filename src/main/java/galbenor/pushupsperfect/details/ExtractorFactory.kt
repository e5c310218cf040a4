/*
 * Supplies ExoPlayer with a data source factory that makes a new FileDataSource on each request.
 */
package galbenor.pushupsperfect.details

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.FileDataSource

class ExtractorFactory: DataSource.Factory {
    override fun createDataSource(): DataSource {
        return FileDataSource()
    }

}
