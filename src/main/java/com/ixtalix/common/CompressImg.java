package com.ixtalix.common;

/**
 * Holds how pictures are to be compressed before upload: the quality ratio, the folder the
 * compressed copies go to and the requested size.
 */
public class CompressImg {

	private CompressImgConfig config;

	public void setConfig(CompressImgConfig config) {
		this.config = config;
	}

	public class CompressImgConfig {
		private int compressRatio;
		private String dirPathTo;
		private int requestHeight;
		private int requestWide;

		public void setCompressRatio(int compressRatio) {
			this.compressRatio = compressRatio;
		}

		public void setDirPathTo(String dirPathTo) {
			this.dirPathTo = dirPathTo;
		}

		public void setRequestHeight(int requestHeight) {
			this.requestHeight = requestHeight;
		}

		public void setRequestWide(int requestWide) {
			this.requestWide = requestWide;
		}
	}
}
