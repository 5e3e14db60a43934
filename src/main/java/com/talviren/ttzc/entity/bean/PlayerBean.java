/*
 * Carries one player as sixteen string fields, built either empty through the no-argument
 * constructor and then filled by the setters, or all at once through the full constructor. Numbers
 * such as height, weight and jersey number stay as text, so the class neither parses nor checks
 * them. toString prints every field in declaration order.
 */
package com.talviren.ttzc.entity.bean;

/**
 * A player, as the player list sends it and as stored in table PLAYER_BEAN (id is the key).
 */
public class PlayerBean {

    /**
     * Every field stays null until set, and no constructor or setter here rejects null or empty
     * values.
     */
    private String id;
    /**
     * cnName and enName are separate fields, and neither is derived from the other.
     */
    private String cnName;
    private String enName;
    private String capital;
    /**
     * teamId is a plain string, the same type the standings and ranking beans use for their team
     * ids.
     */
    private String teamId;
    private String teamName;
    private String teamLogo;
    private String teamUrl;
    private String jerseyNum;
    private String position;
    private String birthStateCountry;
    private String birth;
    private String height;
    private String weight;
    private String icon;
    private String detailUrl;

    /**
     * Leaves every field null, so an object can be created first and then filled field by field
     * with the setters.
     */
    public PlayerBean() {
    }

    /**
     * Takes the sixteen values in field order, from id to detailUrl. Because all of them are
     * strings, swapping two arguments still compiles and silently stores the values in the wrong
     * fields.
     */
    public PlayerBean(String id,
            String cnName,
            String enName,
            String capital,
            String teamId,
            String teamName,
            String teamLogo,
            String teamUrl,
            String jerseyNum,
            String position,
            String birthStateCountry,
            String birth,
            String height,
            String weight,
            String icon,
            String detailUrl) {
        this.id = id;
        this.cnName = cnName;
        this.enName = enName;
        this.capital = capital;
        this.teamId = teamId;
        this.teamName = teamName;
        this.teamLogo = teamLogo;
        this.teamUrl = teamUrl;
        this.jerseyNum = jerseyNum;
        this.position = position;
        this.birthStateCountry = birthStateCountry;
        this.birth = birth;
        this.height = height;
        this.weight = weight;
        this.icon = icon;
        this.detailUrl = detailUrl;
    }

    public String getId() {
        return id;
    }

    /**
     * Each setter stores the value exactly as given, with no trimming or format check.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamLogo() {
        return teamLogo;
    }

    public void setTeamLogo(String teamLogo) {
        this.teamLogo = teamLogo;
    }

    public String getTeamUrl() {
        return teamUrl;
    }

    public void setTeamUrl(String teamUrl) {
        this.teamUrl = teamUrl;
    }

    public String getJerseyNum() {
        return jerseyNum;
    }

    public void setJerseyNum(String jerseyNum) {
        this.jerseyNum = jerseyNum;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBirthStateCountry() {
        return birthStateCountry;
    }

    public void setBirthStateCountry(String birthStateCountry) {
        this.birthStateCountry = birthStateCountry;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * Builds the text by plain concatenation, so a null field prints as the word null inside
     * quotes: with only id "7" set, the result begins PlayerBean{id='7', cnName='null',
     * enName='null' and ends with detailUrl='null'}.
     */
    @Override
    public String toString() {
        return "PlayerBean{" +
                "id='" + id + '\'' +
                ", cnName='" + cnName + '\'' +
                ", enName='" + enName + '\'' +
                ", capital='" + capital + '\'' +
                ", teamId='" + teamId + '\'' +
                ", teamName='" + teamName + '\'' +
                ", teamLogo='" + teamLogo + '\'' +
                ", teamUrl='" + teamUrl + '\'' +
                ", jerseyNum='" + jerseyNum + '\'' +
                ", position='" + position + '\'' +
                ", birthStateCountry='" + birthStateCountry + '\'' +
                ", birth='" + birth + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", icon='" + icon + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                '}';
    }
}
