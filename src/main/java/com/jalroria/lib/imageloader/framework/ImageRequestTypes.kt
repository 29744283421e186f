package com.jalroria.lib.imageloader.framework

// The parts an ImageRequest can carry besides its url; the app's loads set none of them.

interface Loader<M, D>

interface Transformation

interface Decoder

interface ProgressListener

interface RequestListener

interface CacheKeyGenerator
