package com.oblatro.meridian.runtime.userPromptable.batchfile.split;

/**
 * Batchfile split stage.
 */
public enum SplitStage {
    /**
     * Indicate that a batchfile split is in splitting stage
     */
    SPLIT,

    /**
     * Indicate that a batchfile split is in workflow stage
     */
    WORKFLOW,

    /**
     * Indicate that a batchfile split is in settlement/posting stage
     */
    SETTLEMENTPOST,

    /**
     * Indicate that a batchfile split has completed workflow/settlement/posting and is Idle;
     * or that a recon batchfile has been split.
     */
    IDLE
}
