/*
 * Plain data holder for one school record. It keeps an id, the province, city and district as an
 * id plus a display name each, the school name and three classification strings. There is no
 * logic: every field starts null and changes only through its setter.
 */
package cn.com.valvovel.login.bean;

public class SchoolBean {

    /**
     * Record id. Like every other field it is kept as a String, so nothing here parses or checks
     * numeric ids.
     */
    private String id;

    private String provinceid; //省份ID
    private String provincecn; //省市
    private String cityid; //城市ID
    private String citycn; //城市市
    private String areaid; //区县ID
    private String areacn; //区县
    private String xxmc; //学校名称
    private String xxxz;//学校性质
    private String gzxz; //高中性质
    private String czxz; //初中性质
    /**
     * Stored apart from areaid and areacn; no setter keeps the three in step.
     */
    private String area; //区县

    /**
     * Getters return the stored value unchanged, so each yields null until its setter has run.
     */
    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getProvincecn() {
        return provincecn;
    }

    public void setProvincecn(String provincecn) {
        this.provincecn = provincecn;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCitycn() {
        return citycn;
    }

    public void setCitycn(String citycn) {
        this.citycn = citycn;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAreacn() {
        return areacn;
    }

    public void setAreacn(String areacn) {
        this.areacn = areacn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getXxmc() {
        return xxmc;
    }

    public void setXxmc(String xxmc) {
        this.xxmc = xxmc;
    }

    public String getXxxz() {
        return xxxz;
    }

    public void setXxxz(String xxxz) {
        this.xxxz = xxxz;
    }

    public String getGzxz() {
        return gzxz;
    }

    public void setGzxz(String gzxz) {
        this.gzxz = gzxz;
    }

    public String getCzxz() {
        return czxz;
    }

    public void setCzxz(String czxz) {
        this.czxz = czxz;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
