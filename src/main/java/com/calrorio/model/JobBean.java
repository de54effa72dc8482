/*
 * Holds a job id and a job name as strings, with plain accessors and a toString for logs.
 */
package com.calrorio.model;

import java.io.Serializable;

public class JobBean implements Serializable{

    /**
     * Both fields share one declaration, so each starts null until its setter is called.
     */
    private String jobId,
                   name;

    public String getJobId() {
        return jobId;
    }

    public String getName() {
        return name;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "JobBean{" +
                "jobId='" + jobId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
