package com.talrero.optimize.deployment;

import java.io.Serializable;

/**
 * The management server's answer to one change, sent back on the validation response topic and
 * matched to its change by request ID.
 */
public class ChangeValidation implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String requestID;

   private final boolean success;

   private final String failureReason;

   public ChangeValidation(String requestID, boolean success, String failureReason)
   {
      this.requestID = requestID;
      this.success = success;
      this.failureReason = failureReason;
   }

   public String getRequestID()
   {
      return requestID;
   }

   public boolean isSuccess()
   {
      return success;
   }

   public String getFailureReason()
   {
      return failureReason;
   }
}
