package ch.ethz.toolbox.device

/**
 * Decides whether the ETH Toolbox V2 itself is installed (see
 * [ToolboxV2Detection]).
 */
interface ToolboxV2Detector {
  /**
   * The task runs this on Dispatchers.IO and treats any thrown exception as absent.
   */
  fun detect(): ToolboxV2Detection
}
