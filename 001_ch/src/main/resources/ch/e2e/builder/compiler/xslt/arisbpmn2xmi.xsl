<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's arisbpmn2xmi stylesheet: an ARIS XML export (AML) of BPMN models ==> XMI 2.1 in
     the MagicDraw style of the imports: a package per ARIS group, an activity per model with a node per object
     occurrence (functions as actions, start and end events as initial and final nodes, other events as accept event
     actions, rules as decision nodes) and a control flow per connection occurrence between two of them. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:uml="http://schema.omg.org/spec/UML/2.1">

	<xsl:output indent="yes"/>

	<xsl:key name="definition" match="ObjDef" use="@ObjDef.ID"/>

	<xsl:template match="/AML">
		<xmi:XMI xmi:version="2.1">
			<uml:Model xmi:id="ARIS_{(Group/@Group.ID, 'Model')[1]}" name="{(Group/AttrDef[@AttrDef.Type = 'AT_NAME'][1]//PlainText/@TextValue, 'ARIS')[1]}">
				<xsl:apply-templates select="Group"/>
			</uml:Model>
		</xmi:XMI>
	</xsl:template>

	<xsl:template match="Group">
		<packagedElement xmi:type="uml:Package" xmi:id="{@Group.ID}" name="{(AttrDef[@AttrDef.Type = 'AT_NAME'][1]//PlainText/@TextValue, @Group.ID)[1]}">
			<xsl:apply-templates select="Model | Group"/>
		</packagedElement>
	</xsl:template>

	<xsl:template match="Model">
		<xsl:variable name="nodes" as="element()*">
			<xsl:for-each select="ObjOcc">
				<xsl:variable name="definition" select="key('definition', @ObjDef.IdRef)"/>
				<xsl:variable name="type" select="
					if ($definition/@TypeNum = 'OT_FUNC') then 'uml:OpaqueAction'
					else if ($definition/@TypeNum = 'OT_EVT' and contains(@SymbolNum, 'START')) then 'uml:InitialNode'
					else if ($definition/@TypeNum = 'OT_EVT' and contains(@SymbolNum, 'END')) then 'uml:ActivityFinalNode'
					else if ($definition/@TypeNum = 'OT_EVT') then 'uml:AcceptEventAction'
					else if ($definition/@TypeNum = 'OT_RULE') then 'uml:DecisionNode'
					else ''"/>
				<xsl:if test="$type != ''">
					<node xmi:type="{$type}" xmi:id="{@ObjOcc.ID}" name="{$definition/AttrDef[@AttrDef.Type = 'AT_NAME'][1]//PlainText/@TextValue}"/>
				</xsl:if>
			</xsl:for-each>
		</xsl:variable>
		<packagedElement xmi:type="uml:Activity" xmi:id="{@Model.ID}" name="{AttrDef[@AttrDef.Type = 'AT_NAME'][1]//PlainText/@TextValue}">
			<xsl:copy-of select="$nodes"/>
			<xsl:for-each select="ObjOcc[@ObjOcc.ID = $nodes/@xmi:id]/CxnOcc[@ToObjOcc.IdRef = $nodes/@xmi:id]">
				<edge xmi:type="uml:ControlFlow" xmi:id="{@CxnOcc.ID}" source="{../@ObjOcc.ID}" target="{@ToObjOcc.IdRef}"/>
			</xsl:for-each>
		</packagedElement>
	</xsl:template>

</xsl:stylesheet>
