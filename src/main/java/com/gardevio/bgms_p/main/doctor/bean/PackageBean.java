/*
 * Holds a team id and that team's packages in three nested levels: the team, each package with its
 * id and name, and each package's particulars. A particular carries a payment amount with its
 * unit, a service amount with its unit, and delete and valid flags. The classes only store values;
 * no field is checked or converted.
 */
package com.gardevio.bgms_p.main.doctor.bean;

import java.util.List;

public class PackageBean {

    private String teamId;

    /**
     * Null until set; the getter returns it as is, so callers must handle a missing list.
     */
    private List<PackagesListBean> packagesList;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public List<PackagesListBean> getPackagesList() {
        return packagesList;
    }

    public void setPackagesList(List<PackagesListBean> packagesList) {
        this.packagesList = packagesList;
    }

    /**
     * Static nested class, so a package can be created and filled on its own without an outer
     * PackageBean instance.
     */
    public static class PackagesListBean {
        private String packagesId;
        private String packagesName;

        private List<PackageParticularsBean> packageParticulars;

        public String getPackagesId() {
            return packagesId;
        }

        public void setPackagesId(String packagesId) {
            this.packagesId = packagesId;
        }

        public String getPackagesName() {
            return packagesName;
        }

        public void setPackagesName(String packagesName) {
            this.packagesName = packagesName;
        }

        public List<PackageParticularsBean> getPackageParticulars() {
            return packageParticulars;
        }

        public void setPackageParticulars(List<PackageParticularsBean> packageParticulars) {
            this.packageParticulars = packageParticulars;
        }

        /**
         * Also static, so one particular can be built without either enclosing bean.
         */
        public static class PackageParticularsBean {
            private String packagesParticularId;
            /**
             * A double that stays 0.0 when no value is ever set, so zero cannot be told apart from
             * missing.
             */
            private double payMount;
            /**
             * Each unit is stored both as an id and as a display name (payUnitName below); nothing
             * here keeps the two in step.
             */
            private String payUnitId;
            /**
             * An int that defaults to 0 when unset, like payMount.
             */
            private int serverMount;
            private String serverUnitId;
            /**
             * The delete and valid flags are kept as strings, and this class gives no meaning to
             * their values.
             */
            private String isDelete;
            private String isValid;
            private String serverUnitName;
            private String payUnitName;

            public String getPackagesParticularId() {
                return packagesParticularId;
            }

            public void setPackagesParticularId(String packagesParticularId) {
                this.packagesParticularId = packagesParticularId;
            }

            public double getPayMount() {
                return payMount;
            }

            public void setPayMount(double payMount) {
                this.payMount = payMount;
            }

            public String getPayUnitId() {
                return payUnitId;
            }

            public void setPayUnitId(String payUnitId) {
                this.payUnitId = payUnitId;
            }

            public int getServerMount() {
                return serverMount;
            }

            public void setServerMount(int serverMount) {
                this.serverMount = serverMount;
            }

            public String getServerUnitId() {
                return serverUnitId;
            }

            public void setServerUnitId(String serverUnitId) {
                this.serverUnitId = serverUnitId;
            }

            public String getIsDelete() {
                return isDelete;
            }

            public void setIsDelete(String isDelete) {
                this.isDelete = isDelete;
            }

            public String getIsValid() {
                return isValid;
            }

            public void setIsValid(String isValid) {
                this.isValid = isValid;
            }

            public String getServerUnitName() {
                return serverUnitName;
            }

            public void setServerUnitName(String serverUnitName) {
                this.serverUnitName = serverUnitName;
            }

            public String getPayUnitName() {
                return payUnitName;
            }

            public void setPayUnitName(String payUnitName) {
                this.payUnitName = payUnitName;
            }
        }
    }
}
