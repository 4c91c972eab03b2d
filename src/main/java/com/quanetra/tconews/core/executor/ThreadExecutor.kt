/*
 * Adds no members to Executor, giving implementations such as JobExecutor a distinct type.
 */
package com.quanetra.tconews.core.executor

import java.util.concurrent.Executor

interface ThreadExecutor : Executor
