/*
 * Derives a file name from a URL: it cuts at the first '?', then keeps the text after the last
 * '/'.
 */
package app.music.score.practice.result

import downloader.naming.FileNameGenerator

class FileNameExtractor : FileNameGenerator {
    override fun fileName(url: String): String {
        var url = url
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"))
        }
        val lastSlash = url.lastIndexOf('/')
        return url.substring(lastSlash + 1)
    }
}
