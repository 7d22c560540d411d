/*
 * Turns a stored role code into a readable job title for display. The constructor stores the code
 * in source, and the userRole getter maps it through a fixed table of string cases each time it is
 * read, so reassigning source later changes the title returned. A null source, or any code the
 * table does not list, falls back to the same dashed placeholder that the explicit none code
 * returns.
 */
package com.meltarex.mobiledev.employeeapp.main.profile.model

/**
 * There is no primary constructor, so the only way to create an instance is the one-argument
 * constructor below, and every instance starts with a caller-supplied code.
 */
class UserRole {
    /**
     * Public, mutable and nullable even though construction always assigns a non-null String;
     * because the getter rereads it on each access, setting it to null or to another code
     * afterwards takes effect on the next userRole read.
     */
    var source: String? = ""

    /**
     * Copies the argument into source as is, with no trimming or case folding, so the lookup sees
     * exactly the text that was passed in.
     */
    constructor(lead_source: String) {
        source = lead_source
    }

    /**
     * A getter with no backing field: no title is cached, and every read repeats the lookup
     * against the current source.
     */
    val userRole: String get() {
        // Matching is exact, case-sensitive String equality, and each branch returns at once. For
        // example, source "TL_Eng" yields "Team Leader (English)", while "tl_eng" or "TL_Eng "
        // with a trailing space matches nothing and drops through to the fallback. A null source
        // matches no branch either. Some codes map to themselves, such as "Controller", "Service",
        // "Trainer" and "interessent", so output equal to the input does not show that a code was
        // unlisted. Codes that differ only in suffix map to separate variants: "CC_Agent_De" gives
        // "CCR (German)" and "CC_Agent_It" gives "CCR (Italian)".
        when(source){
            "Financial_Controller" -> return "Financial Controller"
            "LegalAssistant" -> return "Legal Assistant"
            "studentenmw" -> return "Studenten (m/w)"
            "ManagerBusinessDevelopment" -> return "Manager Business Development"
            "Backoffice_De" -> return "Backoffice (German)"
            "Backoffice_It" -> return "Backoffice (Italian)"
            "TL_Service" -> return "Team Leader Service"
            "TL_Eng" -> return "Team Leader (English)"
            "Manager" -> return "Managing Director"
            "Tester" -> return "QA Tester"
            "Office_Assist" -> return "Office Assistant"
            "Controller" -> return "Controller"
            "erpconsultant" -> return "ERP Business Applications"
            "IOS_Dev" -> return "IOS Developer"
            "DevOps_Engineer" -> return "DevOps Engineer"
            "Azubi_Apprentice" -> return "Azubi/Apprentice"
            "UIDesigner" -> return "UI Designer"
            "ChiefOperationsOfficer" -> return "Chief Operations Officer"
            "Admin_Assist" -> return "Administrative Assistant"
            "Head_of_Sales_German" -> return "Head of Sales (German)"
            "Sales_Agent_Ch" -> return "Sales Agent (Swiss)"
            "Sales_Agent_De" -> return "Sales Agent (German)"
            "Sales_Agent_En" -> return "Sales Agent (English)"
            "Sales_Agent_Fr" -> return "Sales Agent (French)"
            "Sales_Agent_IT" -> return "Sales Agent (Italian)"
            "Sales_Agent_Sp" -> return "Sales Agent (Spanish)"
            "Sales_Agent_Th" -> return "Sales Agent (Thai)"
            "Campaign_Manager" -> return "Campaign Manager"
            "Java_Developer" -> return "Java Developer"
            "Online_Marketing_Manager" -> return "Online Marketing Manager"
            "TechnicalAnalyst" -> return "Technical Analyst"
            "Prmk_Empbrand" -> return "Online Marketing Manager for Employer Branding and Recruiting"
            "SystemsOperator" -> return "Systems Operator"
            "FinancialAccountant" -> return "Financial Accountant"
            "AND_Dev_Senior" -> return "Senior Android Developer"
            "Req_Engineering" -> return "Requirements Engineering"
            "TeamleaderMarketing" -> return "Teamleader Marketing"
            "HR_Assistant_DE" -> return "HR Assistant(German)"
            "HR_Assistant_EN" -> return "HR Assistant(English)"
            "OnlineMarketingAnalyst" -> return "Online Marketing Analyst"
            "Service" -> return "Service"
            "TL_Trainee" -> return "Team Leader Trainee"
            "HW_Developer" -> return "Hardware Developer"
            "TL_Thai" -> return "Team Leader (Thai)"
            "LinuxAdmin" -> return "Network and Linux Administrator"
            "AND_Dev" -> return "Android Developer"
            "De_ClientApp_Admin" -> return "Client and Application Administrator"
            "Sales_Agent_Jap" -> return "Sales Agent (Japanese)"
            "HR_M" -> return "HR Manager"
            "none" -> return "-------------------------"
            "TL_De" -> return "Team Leader (German)"
            "TL_Fr" -> return "Team Leader (French)"
            "TL_IT" -> return "Team Leader (Italian)"
            "ProjectCoordinator" -> return "Project Coordinator"
            "SoftwareDeveloper" -> return "Software Developer"
            "senior_CS" -> return "Senior CS and Complaint Handling (Thai)"
            "Manager_QA" -> return "QA Officer"
            "Service_De" -> return "Service (German)"
            "Service_En" -> return "Service (English)"
            "Service_Es" -> return "Service (Spanish)"
            "Service_Fr" -> return "Service (French)"
            "Service_It" -> return "Service (Italian)"
            "Service_Jp" -> return "Service (Japanese)"
            "Service_Th" -> return "Service (Thai)"
            "HR_Assist" -> return "HR Assistant"
            "Frontend_Developer" -> return "Front-End Web Developer"
            "OfficeClerk" -> return "Office Clerk"
            "internshipdev" -> return "Internship (Software Development)"
            "MarketingAssociate" -> return "Marketing Associate"
            "Trainer" -> return "Trainer"
            "Web_Designer" -> return "Web Designer"
            "Frontoffice" -> return "Front office"
            "Pub_Relations" -> return "Public Relations Officer/Copywriter"
            "Web_Developer" -> return "Web Developer"
            "HumanResources" -> return "Human Resources"
            "WorkforceManager" -> return "Workforce Manager"
            "ChiefExecutiveOfficer" -> return "Chief Executive Officer"
            "Teamleader_Service_German" -> return "Teamleader Service (German)"
            "Accountant" -> return "Senior Accountant"
            "CC_Agent_At" -> return "CCR (Austrian)"
            "CC_Agent_De" -> return "CCR (German)"
            "CC_Agent_En" -> return "CCR (English)"
            "CC_Agent_Es" -> return "CCR (Spanish)"
            "CC_Agent_Fr" -> return "CCR (French)"
            "CC_Agent_It" -> return "CCR (Italian)"
            "CC_Agent_Jp" -> return "CCR (Japanese)"
            "CC_Agent_Sw" -> return "CCR (Swiss)"
            "CC_Agent_Th" -> return "CCR (Thai)"
            "Windows_Systemadministrator" -> return "Windows Systemadministrator"
            "Teamleader_Service_Italian" -> return "Teamleader Service (Italian)"
            "wasprogram" -> return "Work and Study program"
            "PHP_Developer" -> return "PHP Developer"
            "internet_rd_Thai" -> return "Internet Research Agent (Thai)"
            "CompanyLawyer" -> return "Company Lawyer"
            "Stat_Engineer" -> return "Statistics Engineer"
            "OperationsManager" -> return "Operations Manager"
            "Agile_IT_Manager" -> return "Manager for agile IT Teams"
            "IT_Manager" -> return "IT Manager"
            "artdirector" -> return "Art Director"
            "TL_Sales" -> return "Team Leader Sales"
            "TL_Spain" -> return "Team Leader (Spanish)"
            "Graphic_Designer" -> return "Graphic Designer"
            "Teamleader_Sales_Italian" -> return "Teamleader Sales (Italian)"
            "Sales_Mgr" -> return "Sales Manager"
            "DebitorAccountant" -> return "Debitor Accountant"
            "interessent" -> return "interessent"
            "Head_of_Sales_Italian" -> return "Head of Sales (Italian)"
            "PayrollAccountant" -> return "Payroll Accountant"
        }
        // Reached only when no branch matched. It returns the same dashes as the none case, so a
        // caller cannot tell an unknown or null code from none by the title alone. For example, a
        // code such as "Sales_Agent_Pt", which is absent from the table, also gives the dashes.
        return "-------------------------"
    }
}
